/*
 * Collects a name and an insulin-on-board duration for a new insulin type. When settings are
 * saved, it stores the type and points all insulin ids at it.
 */
package com.lanletix.bgmonitor.fragments.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.InsulinRepository;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.InsulinType;

public final class SetupInsulinTypesFragment extends SetupFragment {

    private EditText nameEdit, iobDurationEdit;

    public static SetupInsulinTypesFragment newInstance() {
        return new SetupInsulinTypesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setup_insulintypes, container, false);

        this.nameEdit = (EditText) view.findViewById(R.id.setup_insulintypes_name);
        this.iobDurationEdit = (EditText) view.findViewById(R.id.setup_insulintypes_iobduration);

        return view;
    }

    @Override
    public void saveSettings() {

        String nameStr = nameEdit.getText().toString();
        String iobDurationStr = iobDurationEdit.getText().toString();

        // Nothing is saved when the name is empty; the duration text is passed through as entered,
        // even if it is blank.
        if (!TextUtils.isEmpty(nameStr)) {

            // Save insulin type
            InsulinType type = new InsulinType();
            type.setName(nameStr);
            type.setDurationText(iobDurationStr);

            // save it...
            InsulinTypeManager.saveInsulinType(type);

            // getDatabaseId is read after saveInsulinType, so the repository receives whatever id
            // the save gave the type.
            InsulinRepository.setAllInsulinIds(type.getDatabaseId());
        }
    }

}
