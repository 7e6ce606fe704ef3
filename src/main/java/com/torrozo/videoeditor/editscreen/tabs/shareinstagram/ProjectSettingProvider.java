/*
 * Callback that writes its settings into a given Project.
 */
package com.torrozo.videoeditor.editscreen.tabs.shareinstagram;

import com.torrozo.videoeditor.model.Project;

public interface ProjectSettingProvider {
	void updateProjectSettings(Project project);
}
