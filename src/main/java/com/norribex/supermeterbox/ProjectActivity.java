/*
 * Shows either the list of projects or one project's files, switching the two pages with
 * showProject. The field shown holds the open project, or null while the list shows. Adding a
 * project saves a ProjectDataBean and rebuilds the list. A tapped file opens through
 * FilesActivity.historyIntent, and the new-measurement button starts ProjectConnectActiity with
 * the project's id and name. On resume, an open project's files are read again and the
 * UpdateFileListener, if one was set, is told to refresh.
 */
package com.norribex.supermeterbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.adapter.FileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ProjectDataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Project tab: the projects, a new one added by name, and a project's files, opened as the
 * Files tab opens them, with a new measurement that saves into the project.
 */
public class ProjectActivity extends Fragment {
	/**
	 * Called from onResume when a project is open, so another screen can reload its own file list.
	 */
	public interface UpdateFileListener {
		void update();
	}

	private final List<ProjectDataBean> projects = new ArrayList<ProjectDataBean>();
	private ArrayList<FileDataBean> files = new ArrayList<FileDataBean>();
	private ArrayAdapter<String> projectNames;
	private FileApater fileAdapter;
	/**
	 * null while the project list shows; the new-measurement button and onResume both read it.
	 */
	private ProjectDataBean shown;
	private View listPage, filesPage;
	private UpdateFileListener updateFileListener;

	public void setOnUpdateFileListener(UpdateFileListener listener) {
		updateFileListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_project, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		((TextView) view.findViewById(R.id.top_title)).setText(R.string.project);
		listPage = view.findViewById(R.id.project_list_page);
		filesPage = view.findViewById(R.id.project_files_page);
		final EditText name = (EditText) view.findViewById(R.id.project_name_et);
		view.findViewById(R.id.project_add_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only names are ignored; the trimmed name is stored.
				if (name.getText().toString().trim().length() > 0) {
					ProjectDataBean project = new ProjectDataBean();
					project.setProjectName(name.getText().toString().trim());
					// Creation time in year-first, 24-hour form, as text.
					project.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					// After saving, the field is cleared and the list re-read so the new project
					// appears.
					project.save();
					name.setText("");
					updateProjectData();
				}
			}
		});
		projectNames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView projectList = (ListView) view.findViewById(R.id.project_list);
		projectList.setAdapter(projectNames);
		projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes projects, which updateProjectData fills in the same order as
				// projectNames.
				showProject(projects.get(position));
			}
		});
		fileAdapter = new FileApater(getActivity(), files, getResources().getDisplayMetrics().widthPixels);
		ListView fileList = (ListView) view.findViewById(R.id.project_file_list);
		fileList.setAdapter(fileAdapter);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// files is the list showProject last loaded for the open project.
				startActivity(FilesActivity.historyIntent(getActivity(), files.get(position)));
			}
		});
		view.findViewById(R.id.project_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProject(null);
			}
		});
		view.findViewById(R.id.project_new_measure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type "ProjectNewFile" and the two extras go with the intent, so shown must
				// be non-null here, i.e. a project opened.
				Intent intent = new Intent(getActivity(), ProjectConnectActiity.class);
				intent.setType("ProjectNewFile");
				intent.putExtra("projectId", shown.getId());
				intent.putExtra("projectName", shown.getProjectName());
				startActivity(intent);
			}
		});
		// The first load, made once the adapter exists.
		updateProjectData();
	}

	/** Shows the project's files, or the list of projects for null. */
	private void showProject(ProjectDataBean project) {
		shown = project;
		listPage.setVisibility(project == null ? View.VISIBLE : View.GONE);
		filesPage.setVisibility(project == null ? View.GONE : View.VISIBLE);
		// Files are loaded only for a real project; passing null just returns to the list.
		if (project != null) {
			((TextView) getView().findViewById(R.id.project_name_tv)).setText(project.getProjectName());
			// The adapter is given the new list, the same one the tap handler indexes.
			files = DataBaseManger.getInstance().getProjectFileDataBeans(project.getId());
			fileAdapter.updateData(files);
		}
	}

	/** Back from a measurement, the project's files and the Files tab are read again. */
	@Override
	public void onResume() {
		super.onResume();
		// Nothing is reloaded while the project list shows.
		if (shown != null) {
			showProject(shown);
			if (updateFileListener != null) {
				updateFileListener.update();
			}
		}
	}

	/** Reads the projects again. */
	public void updateProjectData() {
		// projectNames is null until onActivityCreated, so an earlier call from outside does
		// nothing.
		if (projectNames == null) {
			return;
		}
		// Both lists are cleared and refilled together, keeping name i paired with project i for
		// the tap handler.
		projects.clear();
		projects.addAll(DataBaseManger.getInstance().getProjects());
		projectNames.clear();
		for (ProjectDataBean p : projects) {
			projectNames.add(p.getProjectName());
		}
	}
}
