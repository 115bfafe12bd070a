/*
 * Stand-in for the YouTube Android Player API, which no registry here serves. A player is not
 * rebuilt: initialize reports success at once, with a player whose cueVideo shows the cued video
 * id in the view.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
