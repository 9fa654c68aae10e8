// Stand-in for Play Games (a sign-in service that can't be had here): it keeps the scores
// submitted and the achievements unlocked on this device, and its screens are intents that name
// what they show. See the README.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayGames {
    public static final String SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Scores submitted, by leaderboard id, in the order they came. */
    public static final Map<String, List<Long>> scores = new HashMap<>();
    /** Achievement ids unlocked, in the order they came. */
    public static final Set<String> unlocked = new LinkedHashSet<>();

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static class LeaderboardsClient {
        /**
         * Scores stay in the static map here, unlike Play Games, which sends them to its servers.
         */
        public void submitScore(String leaderboardId, long score) {
            scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return new Task<>(new Intent(SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
        }
    }

    public static class AchievementsClient {
        public void unlock(String achievementId) {
            unlocked.add(achievementId);
        }

        public Task<Intent> getAchievementsIntent() {
            return new Task<>(new Intent(SHOW_ACHIEVEMENTS));
        }
    }
}
