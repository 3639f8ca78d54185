/*
 * Switches fragments in one container as a RadioGroup's checked button changes, matching the
 * button's child index to the fragment's list index. Fragments are added on first use and then
 * only hidden or shown, so each keeps its state, and an optional listener hears the index that was
 * chosen.
 */
package com.norribex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows the fragment of the checked button of a RadioGroup in a container, hiding the others:
 * the i-th button shows the i-th fragment. The first one shows at the start.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private OnRgsExtraCheckedChangedListener listener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		// Only the first fragment is added up front; the others are added the first time their
		// button is checked.
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Finds the checked button's child index, which must also be a valid fragment index.
			// An id that matches no child, such as -1 after the check is cleared, changes nothing.
			if (group.getChildAt(i).getId() != checkedId) {
				continue;
			}
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			for (Fragment f : fragments) {
				// Compares by identity, and hides only fragments already added, since hide needs
				// an added fragment.
				if (f != fragments.get(i) && f.isAdded()) {
					ft.hide(f);
				}
			}
			Fragment shown = fragments.get(i);
			if (shown.isAdded()) {
				ft.show(shown);
			} else {
				// First use of this fragment: add it, and later switches only show or hide it.
				ft.add(containerId, shown);
			}
			// All hides and the show are committed in one transaction, so the switch happens in
			// one step.
			ft.commit();
			if (listener != null) {
				listener.OnRgsExtraCheckedChanged(group, checkedId, i);
			}
		}
	}
}
