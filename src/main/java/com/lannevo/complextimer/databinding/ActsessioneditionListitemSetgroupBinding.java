/*
 * Holds the views of one set-group row, each looked up once by id under a given root so that
 * callers can reach them as fields. bind is the only way in: it takes the already-inflated row and
 * runs the lookups in the private constructor.
 */
package com.lannevo.complextimer.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannevo.complextimer.R;

/**
 * The views of a set group row of the session editor, R.layout.actsessionedition_listitem_setgroup.
 */
public final class ActsessioneditionListitemSetgroupBinding {
    public final View root;
    public final ConstraintLayout sEditionSgClTop;
    public final TextView sEditionSgTvRepetitions;
    public final TextView sEditionSgTvDescription;
    public final AutoCompleteTextView sEditionSgAcDescription;
    public final NumberPicker sEditionSgNpSets;

    private ActsessioneditionListitemSetgroupBinding(View root) {
        this.root = root;
        // Each lookup searches root and its children; an id that is not in that tree leaves its
        // field null.
        sEditionSgClTop = root.findViewById(R.id.sEditionSgClTop);
        sEditionSgTvRepetitions = root.findViewById(R.id.sEditionSgTvRepetitions);
        sEditionSgTvDescription = root.findViewById(R.id.sEditionSgTvDescription);
        sEditionSgAcDescription = root.findViewById(R.id.sEditionSgAcDescription);
        sEditionSgNpSets = root.findViewById(R.id.sEditionSgNpSets);
    }

    public static ActsessioneditionListitemSetgroupBinding bind(View root) {
        return new ActsessioneditionListitemSetgroupBinding(root);
    }
}
