package com.norribex.supermeterbox;

import android.support.v4.app.Fragment;

/** The Project tab, declared so that MainActivity compiles; it is filled by its own issue. */
public class ProjectActivity extends Fragment {
	public interface UpdateFileListener {
		void update();
	}

	public void setOnUpdateFileListener(UpdateFileListener listener) {
	}

	public void updateProjectData() {
	}
}
