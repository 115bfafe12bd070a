/*
 * Stand-in for the YouTube Android Player API, which no registry here serves. A player is not
 * rebuilt: initialize reports success at once, with a player whose cueVideo shows the cued video
 * id in the view.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
