package com.lanletix.bgmonitor.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.tasks.BackupTask;
import com.lanletix.bgmonitor.tasks.DeleteImagesTask;
import com.lanletix.bgmonitor.tasks.DeleteRecordsTask;
import com.lanletix.bgmonitor.tasks.ExportTask;
import com.lanletix.bgmonitor.tasks.ImportTask;
import com.lanletix.bgmonitor.tasks.RestoreTask;
import com.lanletix.bgmonitor.tasks.TaskHandle;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.PermissionUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.ConfirmDialog;

import org.joda.time.LocalDate;

import java.io.File;

/**
 * Tools screen: back up (saved or shared), restore a backup, export a CSV report (saved or shared),
 * import a CSV file and delete images or records. The export and the deletions work on the chosen
 * date range; an unset bound means no limit. Each job runs as a task behind a progress dialog
 * whose cancel cancels the task.
 */
public class ToolsActivity extends BaseDrawerActivity implements View.OnClickListener,
        View.OnLongClickListener, ItemChoiceListener {
    private static final int REQUEST_RESTORE_FILE = 1;
    private static final int REQUEST_IMPORT_FILE = 2;

    final TaskHandle taskHandle = new TaskHandle();
    private ProgressDialog progressDialog;

    private LocalDate fromDate;
    private LocalDate toDate;
    private Button fromDateButton;
    private Button toDateButton;

    private boolean hasPro;
    private ToolsBackupDialog backupPicker;
    private boolean shareBackup;
    private ConfirmDialog deleteImagesDialog;
    private ConfirmDialog deleteRecordsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tools_title);
        setContentView(R.layout.activity_tools);
        setupToolbar();

        fromDateButton = (Button) findViewById(R.id.tools_button_fromdate);
        toDateButton = (Button) findViewById(R.id.tools_button_todate);
        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        // A long press clears the bound.
        fromDateButton.setOnLongClickListener(this);
        toDateButton.setOnLongClickListener(this);

        findViewById(R.id.tools_button_backup).setOnClickListener(this);
        findViewById(R.id.tools_button_backup_share).setOnClickListener(this);
        findViewById(R.id.tools_button_restore).setOnClickListener(this);
        findViewById(R.id.tools_button_export).setOnClickListener(this);
        findViewById(R.id.tools_button_export_share).setOnClickListener(this);
        findViewById(R.id.tools_button_import).setOnClickListener(this);
        findViewById(R.id.tools_button_deleteimages).setOnClickListener(this);
        findViewById(R.id.tools_button_deleterecords).setOnClickListener(this);
        findViewById(R.id.tools_text_importhelp).setOnClickListener(new ToolsImportHelpClickListener(this));

        backupPicker = new ToolsBackupDialog(this, this, this);
        deleteImagesDialog = new ConfirmDialog(this, this, R.id.tools_button_deleteimages);
        deleteRecordsDialog = new ConfirmDialog(this, this, R.id.tools_button_deleterecords);

        if (savedInstanceState != null) {
            fromDate = (LocalDate) savedInstanceState.getSerializable("tools_fromdate");
            toDate = (LocalDate) savedInstanceState.getSerializable("tools_todate");
        }
        updateDateButtons();

        // Until billing answers, the screen shows the free state.
        ProUpgradeManager.checkProStatus(new ToolsUpdateRunnable(this), new ToolsTaskCallback(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("tools_fromdate", fromDate);
        outState.putSerializable("tools_todate", toDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A task that finishes later finds no dialog left to dismiss.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * A date was picked for the from or to button; month is zero-based.
     */
    final void onDatePicked(int viewId, int year, int month, int day) {
        LocalDate date = new LocalDate(year, month + 1, day);
        if (viewId == R.id.tools_button_fromdate) {
            fromDate = date;
        } else {
            toDate = date;
        }
        updateDateButtons();
    }

    /**
     * Takes the result of the pro check (false until billing answers). The code gates none of the
     * tools on it.
     */
    final void updateProStatus(boolean hasPro) {
        this.hasPro = hasPro;
    }

    private void updateDateButtons() {
        fromDateButton.setText(fromDate == null ? getString(R.string.none) : DateFormatUtils.formatDate(fromDate));
        toDateButton.setText(toDate == null ? getString(R.string.none) : DateFormatUtils.formatDate(toDate));
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, LocalDate date) {
        LocalDate shown = date == null ? DateFormatUtils.today() : date;
        new DatePickerDialog(this, listener, shown.getYear(), shown.getMonthOfYear() - 1,
                shown.getDayOfMonth()).show();
    }

    private void showProgress(boolean steps) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(steps ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.tools_progress_message));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ToolsCancelListener(this));
        progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Saving to external storage needs the storage permission; without it, it is requested and
     * the tap has to be repeated.
     */
    private boolean checkStoragePermission() {
        boolean allowed = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!allowed) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
        }
        return allowed;
    }

    private void chooseFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.tools_choose_file)), requestCode);
    }

    private void exportReport(boolean share) {
        // The report takes both bounds or none.
        if ((fromDate == null) != (toDate == null)) {
            showToast(getString(R.string.tools_export_daterange));
            return;
        }
        showProgress(true);
        taskHandle.task = new ExportTask(taskHandle, progressDialog, !share, this)
                .execute(new LocalDate[] { fromDate, toDate });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tools_button_fromdate:
                showDatePicker(new FromDatePickedListener(this), fromDate);
                break;
            case R.id.tools_button_todate:
                showDatePicker(new ToDatePickedListener(this), toDate);
                break;
            case R.id.tools_button_backup:
            case R.id.tools_button_backup_share:
                shareBackup = view.getId() == R.id.tools_button_backup_share;
                if (!shareBackup && !checkStoragePermission()) {
                    break;
                }
                AlertDialog dialog = backupPicker.show();
                dialog.getWindow().setGravity(backupPicker.getGravity());
                break;
            case R.id.tools_button_restore:
                chooseFile(REQUEST_RESTORE_FILE);
                break;
            case R.id.tools_button_export:
            case R.id.tools_button_export_share:
                if (view.getId() == R.id.tools_button_export_share || checkStoragePermission()) {
                    exportReport(view.getId() == R.id.tools_button_export_share);
                }
                break;
            case R.id.tools_button_import:
                chooseFile(REQUEST_IMPORT_FILE);
                break;
            case R.id.tools_button_deleteimages:
                deleteImagesDialog.showTitledMessage(getString(R.string.tools_deleteimages_message),
                        getString(R.string.tools_deleteimages_title));
                break;
            case R.id.tools_button_deleterecords:
                deleteRecordsDialog.showTitledMessage(getString(R.string.tools_deleterecords_message),
                        getString(R.string.tools_deleterecords_title));
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.tools_button_fromdate) {
            fromDate = null;
        } else {
            toDate = null;
        }
        updateDateButtons();
        return true;
    }

    @Override
    public final void onItemChosen(BaseDialogBuilder dialog, int which) {
        if (dialog == backupPicker) {
            SparseBooleanArray checked = backupPicker.checkedItems;
            boolean includeDatabase = checked.get(0);
            boolean includeSettings = checked.get(1);
            // Clear, or OK with nothing checked, backs up nothing.
            if (which == DialogInterface.BUTTON_POSITIVE && (includeDatabase || includeSettings)) {
                showProgress(false);
                taskHandle.task = new BackupTask(taskHandle, includeDatabase, !shareBackup,
                        includeSettings, this).execute();
            }
            return;
        }

        switch (dialog.dialogId) {
            case R.id.tools_button_deleteimages:
                showProgress(false);
                taskHandle.task = new DeleteImagesTask(taskHandle, this)
                        .execute(new LocalDate[] { fromDate, toDate });
                break;
            case R.id.tools_button_deleterecords:
                showProgress(false);
                taskHandle.task = new DeleteRecordsTask(taskHandle, this)
                        .execute(new LocalDate[] { fromDate, toDate });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // The picked content is copied to a cache file that the task reads.
        File file = FileUtils.copyUriToFile(this, data.getData());
        switch (requestCode) {
            case REQUEST_RESTORE_FILE:
                if (file == null) {
                    showToast(getString(R.string.tools_restore_fail));
                } else {
                    showProgress(false);
                    taskHandle.task = new RestoreTask(taskHandle, this).execute(new File[] { file });
                }
                break;
            case REQUEST_IMPORT_FILE:
                if (file == null) {
                    showToast(getString(R.string.tools_import_fail));
                } else {
                    showProgress(false);
                    taskHandle.task = new ImportTask(taskHandle, this).execute(new File[] { file });
                }
                break;
        }
    }

    @Override
    public final boolean acceptFragment(SafeDialogFragment fragment) {
        // This screen has no pages.
        return false;
    }
}
