/*
 * Empty final class with no members or behavior.
 */
package com.lanletix.bgmonitor;

public final class Stub {

}
