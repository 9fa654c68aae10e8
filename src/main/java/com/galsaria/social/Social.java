/*
 * Declares the calls the game makes to its online service: setup, sign-in and connection checks,
 * score and achievement uploads with the screens that list them, cloud file transfer and
 * publishing, and shutdown.
 */
package com.galsaria.social;

/**
 * Leaderboards, achievements and cloud files of the platform's game service.
 */
public interface Social {
	void initSocial();

	boolean isLoggedIn();

	void loginSocial();

	void getScores(int whichLeaderboard);

	void processInfo();

	void uploadFile(String title, byte[] data);

	void downloadFile(String fileID);

	void deleteFile(String fileID);

	String[] fetchFileList(String title);

	boolean isConnected();

	void fetchFiles();

	String getPublishFileID();

	void publishFile(String oldDescription, String newTitle, String newDescription, String newMimeType, String newFileContent);

	boolean completedPublish();

	void disposeSocial();

	void uploadDaily(int whichLeaderBoard, int amount);

	void uploadScore(int whichLeaderBoard, int amount, boolean lowerBetter);

	void uploadAchievement(int whichAchievement);

	/**
	 * Progress is passed as a pair, currentProgress out of totalProgress, rather than as one
	 * fraction.
	 */
	void uploadPartialAchievement(int whichAchievement, int currentProgress, int totalProgress);

	void showAchievements();

	void showLeaderboards();

	String getUserName();
}
