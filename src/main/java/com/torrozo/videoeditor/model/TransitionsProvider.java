/*
 * Reads the project's live lists on each call and keeps no state beyond the project.
 */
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

    public TransitionsProvider getTransitionsIterator() {
        return this;
    }

    /**
     * A part's transition ends it: it starts its length before the part's end (in the part's window); the start
     * transition starts the first part, the end transition ends the last.
     */
    public PlaylistPosition getTransitionStart(Transition transition) {
        List<VideoPart> videoParts = project.getVideoParts();
        if (transition == project.getStartTransition() || videoParts == null || videoParts.isEmpty()) {
            return new PlaylistPosition(0, 0);
        }
        int itemPos = videoParts.size() - 1;
        for (int i = 0; i < videoParts.size(); i++) {
            // Matches by identity and the last match wins; a transition that no part holds, such
            // as the end one, falls through to the last part.
            if (videoParts.get(i).getTransition() == transition) itemPos = i;
        }
        VideoPart part = videoParts.get(itemPos);
        // The offset is within the part's own duration: a 5000 ms part with a 1000 ms transition
        // gives 4000, and a transition longer than the part starts at 0.
        return new PlaylistPosition(itemPos, Math.max(0, part.getRealDurationMs() - transition.getLengthMs()));
    }

    public List<Transition> getTransitions() {
        List<Transition> transitions = new ArrayList<>();
        transitions.add(project.getStartTransition());
        List<VideoPart> videoParts = project.getVideoParts();
        if (videoParts != null) {
            // The last part's transition is left out and the end one takes its place: three parts
            // give start, first, second, end, and no parts give start and end.
            for (int i = 0; i < videoParts.size() - 1; i++) {
                transitions.add(videoParts.get(i).getTransition());
            }
        }
        transitions.add(project.getEndTransition());
        return transitions;
    }
}
