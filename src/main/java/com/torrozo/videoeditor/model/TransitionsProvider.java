package com.torrozo.videoeditor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's transitions in playing order: the start one, the one after each part but the last, the end one.
 */
public class TransitionsProvider {
    private final Project project;

    public TransitionsProvider(Project project) {
        this.project = project;
    }

    public List<Transition> getTransitions() {
        List<Transition> transitions = new ArrayList<>();
        transitions.add(project.getStartTransition());
        List<VideoPart> videoParts = project.getVideoParts();
        if (videoParts != null) {
            for (int i = 0; i < videoParts.size() - 1; i++) {
                transitions.add(videoParts.get(i).getTransition());
            }
        }
        transitions.add(project.getEndTransition());
        return transitions;
    }
}
