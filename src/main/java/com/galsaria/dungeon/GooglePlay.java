/*
 * Connects the game's Social interface to Google Play Games for leaderboards and achievements.
 * Only uploadScore, uploadAchievement, showAchievements and showLeaderboards call the service, and
 * each first checks servicesOk, so nothing is sent when Play services are unavailable on the
 * device. The other Social methods do nothing or return fixed answers, such as true from
 * isLoggedIn and null from getUserName. The Activity given to the constructor is the context for
 * every Play Games client and the host for the screens they open.
 */
package com.galsaria.dungeon;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;
import com.galsaria.social.Social;

public class GooglePlay implements Social {

	private Activity myParentActivity;

	private boolean downloadedScores;
	private boolean uploadedScore;
	public static final boolean isGooglePlayLicence = true;

	// Request codes for the Play Games UI screens
	public static final int RC_ACHIEVEMENTS_UI = 9003;
	/**
	 * Passed to startActivityForResult so the parent Activity's result handler can tell which Play
	 * Games screen returned.
	 */
	public static final int RC_LEADERBOARD_UI = 9004;

	// Achievements
	public static final String[] Achievements = { "CgkIguKo4-EbEAIQAQ", "CgkIguKo4-EbEAIQAg", "CgkIguKo4-EbEAIQAw",
			"CgkIguKo4-EbEAIQBA", "CgkIguKo4-EbEAIQBQ", "CgkIguKo4-EbEAIQBw", "CgkIguKo4-EbEAIQCA",
			"CgkIguKo4-EbEAIQCQ", "CgkIguKo4-EbEAIQCg", "CgkIguKo4-EbEAIQDA", "CgkIguKo4-EbEAIQDQ",
			"CgkIguKo4-EbEAIQBg", "CgkIguKo4-EbEAIQCw", "CgkIguKo4-EbEAIQDg", "CgkIguKo4-EbEAIQEw"};


	/**
	 * Indexed by whichLeaderBoard in uploadScore, and entry 0 is the board showLeaderboards opens;
	 * an index outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] LeaderBoardIDS = { "CgkIguKo4-EbEAIQDw", "CgkIguKo4-EbEAIQEA", "CgkIguKo4-EbEAIQEQ"};

	/**
	 * A fixed table of 50 slots that getHighScores and getHighScoreName read directly, so their
	 * indexes must stay below 50.
	 */
	public String[] newHighScoreNames = new String[50];
	public int[] newHighScores = new int[50];
	public int maxHighScores = 0;

	

	public GooglePlay(Activity parent) {
		myParentActivity = parent;
		downloadedScores = false;
		uploadedScore = false;
		
	}


	@Override public void initSocial(){}

	/**
	 * Reports logged in without asking the service.
	 */
	@Override public boolean isLoggedIn(){ return true;}

	@Override public void loginSocial() {}
	
	@Override public void getScores(int whichLeaderboard){}

	@Override public void processInfo(){}
	
	@Override public void uploadFile(String Title,byte[] problembytes){};
	
	@Override public void downloadFile(String fileID){};
	
	@Override public void deleteFile(String fileID){};

	@Override public String[] fetchFileList(String title){ return null;};

	@Override	public boolean isConnected(){return true;};

	@Override public void fetchFiles(){}

	@Override public String getPublishFileID(){ return null; }

	@Override public void publishFile(String oldDescription, String newTitle, String newDescription, String newMimeType, String newFileContent) {}

	@Override public boolean completedPublish(){ return false; }

	@Override public void disposeSocial() {	}



	@Override public void uploadDaily(int whichLeaderBoard,int amount) {}
	

	@Override	
	public void uploadScore(int whichLeaderBoard,int amount,boolean lowerBetter) {
		if (servicesOk()){
			// Fire-and-forget: uploadedScore turns true once the submit request is made, not when
			// the server confirms it.
			PlayGames.getLeaderboardsClient (myParentActivity).submitScore(LeaderBoardIDS[whichLeaderBoard], amount);
			uploadedScore = true;
		}
	}


	@Override	
	public void uploadAchievement(int whichAchievement) {
		if (servicesOk()){
			// whichAchievement indexes Achievements; the unlock is requested without waiting for a
			// result.
			PlayGames.getAchievementsClient (myParentActivity).unlock(Achievements[whichAchievement]);
		}
	}


	private boolean servicesOk() {
		// True only when Play services report SUCCESS; any other status blocks all four service
		// calls.
		return GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(myParentActivity.getApplicationContext()) ==
				ConnectionResult.SUCCESS;
	}


	public int getMaxHighscoreCount() {
		return maxHighScores;
	}

	public int getHighScores(int where){
		return newHighScores[where];
	}

	public String getHighScoreName(int which){
		return newHighScoreNames[which];
	}

	public boolean doneDownloadingScores(){
		return downloadedScores;
	}

	public boolean noLeaderboardFound(){
		return false;
	}

	public final void clearHighscores(){
		// Blanks all 50 slots; maxHighScores is left as it is.
		for (int a=0;a<50;a++)
		{
			newHighScoreNames[a]="";
			newHighScores[a]=0;
		}
	}

	public boolean doneUploadingScore() { return uploadedScore; }
	
	@Override public void uploadPartialAchievement(int whichAchievement, int currentProgress, int totalProgress) {}

	@Override	
	public void showAchievements() {
		if (servicesOk()){
			// The screen opens asynchronously once the intent arrives; if fetching it fails
			// nothing is shown, since no failure listener is attached.
			PlayGames.getAchievementsClient(myParentActivity)
					.getAchievementsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							myParentActivity.startActivityForResult(intent, RC_ACHIEVEMENTS_UI);
						}
					});


		}
	}

	@Override	
	public void showLeaderboards() {

		if (servicesOk()){
			// Always opens the first leaderboard, whatever was uploaded.
			PlayGames.getLeaderboardsClient(myParentActivity)
					.getLeaderboardIntent(LeaderBoardIDS[0])
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							myParentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
						}});

		}

	}

	@Override	public String getUserName() {
		return null;
	}


}
