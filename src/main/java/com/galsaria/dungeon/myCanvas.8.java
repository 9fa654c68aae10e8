package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {
    int menuFlagFrame;
    int menuFlagDelay;
    int menuFlagFrame2;
    int menuFlagDelay2;
    int menuSelectedChar2;
    static int[] digitsBoard = new int[6];
    static TileMap myWorld = new TileMap();

    Sound FX_ACHIEVE;
    Sound FX_BAT;
    Sound FX_BLIP;
    Sound FX_CHAT;
    Sound FX_CHAT1;
    Sound FX_CHAT2;
    Sound FX_COIN;
    Sound FX_ELFSECRET;
    Sound FX_ELFTODIE;
    Sound FX_EXPLODE;
    Sound FX_EXPLODEBIG;
    Sound FX_FIRE;
    Sound FX_FOUCH1;
    Sound FX_FOUCH2;
    Sound FX_GHOST;
    Sound FX_GHOULSHOOT;
    Sound FX_GHOULSHOOT2;
    Sound FX_HIT;
    Sound FX_LEVELUP;
    Sound FX_LIGHTNING;
    Sound FX_ORB;
    Sound FX_OUCH1;
    Sound FX_OUCH2;
    Sound FX_PICKUP;
    Sound FX_PICKUP2;
    Sound FX_PICKUP3;
    Sound FX_POTION;
    Sound FX_QUEST;
    Sound FX_SECRET;
    Sound FX_SHINE;
    Sound FX_SHOOT;
    Sound FX_SPAWN;
    Sound FX_SPLASH;
    Sound FX_STATUE;
    Sound FX_SWITCH;
    Sound FX_TELEPORT;
    Sound FX_VALKYRIETODIE;
    Sound FX_VALSECRET;
    Sound FX_VANISH;
    Sound FX_WARRIORSECRET;
    Sound FX_WARRIORTODIE;
    Sound FX_WIZARDSECRET;
    Sound FX_WIZARDTODIE;

    Music myGameMusic;
    Music myGameOver;
    Music myShopMusic;

    int shadeTarget;
    int statusBarTarget;
    int statusBarY;

    static PlayerProfile activePlayer;


    boolean menuReadyPlayer1;
    boolean menuReadyPlayer2;
    int menuSelected;
    int menuSelectedChar;
    int menuState;

    int nextState;
    int initmapState;

    String assetsRoot;
    Player myPlayer;
    Player myPlayer2;



    public final void initNewGame(boolean isContinue) {
        // Game music fades in toward this target and shop music fades out. A setting of 7 targets
        // 0.7.
        mainMusicTarget=activePlayer.musicVolume/10f;
        shopMusicTarget=0f;

        myWorld.inContinue=isContinue;
        if (!isContinue) {
            myPlayer.newLife();
            myPlayer.playerID=1;
            // plClass is menuSelectedChar - 1, so profile arrays indexed by plClass + 1 use the
            // same slot as menuSelectedChar.
            myPlayer.plClass=(int)(menuSelectedChar-1);

            myPlayer.setMaxHealth();
            myPlayer.lastPlayer=false;

            myPlayer.plLevel=activePlayer.startXPLevel[menuSelectedChar];

            if (myWorld.isCoop) {
                myPlayer2.newLife();
                myPlayer2.playerID=2;
                myPlayer2.plClass=(int)(menuSelectedChar2-1);
                myPlayer2.setMaxHealth();
            }

            // Both players get the ring even when not in coop, since myPlayer2 always exists.
            if (activePlayer.permaCount[8]>0) {
                myPlayer.hasRingofFire=true;
                myPlayer2.hasRingofFire=true;
            }

            myWorld.dungeonLevel=1;
            myWorld.nextLevel=1;



            // increase according to profile
            myWorld.dungeonLevel += (2*activePlayer.permaCount[7]);
            myWorld.nextLevel=myWorld.dungeonLevel;

            // start level is at least 1, it decides where a perma upgrade is hidden
            if (activePlayer.startXPLevel[myPlayer.plClass+1]<1) {
                activePlayer.startXPLevel[myPlayer.plClass+1]=1;
            }

            // Example: start level 2 with permaCount 1 for this class gives 8 plus getRandom(4),
            // so the upgrade never lands before level 4 times the start level. The clamp above
            // keeps both the base and the random range above zero, and it writes back into the
            // profile.
            myWorld.permaHiddenInLevel=(4*activePlayer.startXPLevel[myPlayer.plClass+1])+getRandom((activePlayer.startXPLevel[myPlayer.plClass+1]*(activePlayer.permaCount[myPlayer.plClass+1]+1)));

            myWorld.permaUpgrade=false;

        } else {
            // A continued game keeps its saved dungeonLevel; only nextLevel is synced to it.
            myWorld.nextLevel=myWorld.dungeonLevel;
            myPlayer.visible=true;
            myPlayer.playerID=1;
        }

        // calc an optimal game end
        myWorld.maxDungeonLevel=5*activePlayer.playerSkillLevel;

        if (myWorld.maxDungeonLevel<5) {
            myWorld.maxDungeonLevel=5;
        }
        if (myWorld.maxDungeonLevel>50) {
            myWorld.maxDungeonLevel=50;
        }


        myWorld.inAvatar=false;
        myWorld.inShop=false;
        myWorld.inSpecialDungeon=0;
        myWorld.isInSecret=false;
        myWorld.shakeCountDown=0;
        myWorld.displayW=lowDisplayW;
        myWorld.displayH=lowDisplayH;
        myWorld.triggersSet=false;
        myWorld.currentQuest=false;
        myWorld.questDone=false;
        // digitsBoard has six slots, so levels above 999999 lose their leading digits.
        setDigits(myWorld.dungeonLevel, digitsBoard);

        // load the sprite sheets of the chosen classes
        switch (myPlayer.plClass) {
            case 1:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerknight.png"));
                break;
            case 2:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerwiz.png"));
                break;
            case 3:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerrogue.png"));
                break;
            case 4:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerbarbarian.png"));
                break;
            default:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "player.png"));
                break;
        }

        // This switch runs in single player too, so myPlayer2 must exist and sprites[12] is always
        // reloaded. When both players share a class, the "2" sheet tells them apart. Barbarian has
        // no such sheet, so two barbarians look the same.
        switch (myPlayer2.plClass) {
            case 1:
                // Compares against myPlayer's class, which the switch above has already read.
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerknight2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerknight.png"));
                }
                break;
            case 2:
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerwiz2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerwiz.png"));
                }
                break;
            case 3:
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerrogue2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerrogue.png"));
                }
                break;
            case 4:
                sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerbarbarian.png"));
                break;
            default:
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "player2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "player.png"));
                }
        }

        GameState=51;
        initmapState=-1;
    }

    public final void questDone() {
        // The questDone flag makes the reward pay out once, however often this is called.
        if (!myWorld.questDone) {
            fxAdd(myPlayer.x,myPlayer.y,12, 1);
            playSound(FX_QUEST);

            // Coins (case 0) get no shine effect. Every other reward shows it 18 pixels above the
            // player. A value outside 0..11 grants nothing but still completes the quest.
            switch (myWorld.currentQuestCoin) {
                case 0:
                    myPlayer.plCoins += myWorld.currentQuestPayment;
                    break;
                case 1:
                    myPlayer.setShield(0);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 13);
                    playSound(FX_SHINE);
                    break;
                case 2:
                    myPlayer.addKey(myWorld);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 11);
                    playSound(FX_SHINE);
                    break;
                case 3:
                    myPlayer.addHealth(99);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 6);
                    playSound(FX_SHINE);
                    break;
                case 4:
                    myPlayer.addExperience(80);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 5);
                    playSound(FX_SHINE);
                    break;
                case 5:
                    myPlayer.setShield(1);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 14);
                    playSound(FX_SHINE);
                    break;
                case 6:
                    myPlayer.hasCloack=48;
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 8);
                    playSound(FX_SHINE);
                    break;
                case 7:
                    myPlayer.setRune(1);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 9);
                    playSound(FX_SHINE);
                    break;
                case 8:
                    myPlayer.setRune(2);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 10);
                    playSound(FX_SHINE);
                    break;
                case 9:

                    myPlayer.setShield(2);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 15);
                    playSound(FX_SHINE);
                    break;
                case 10:
                    myPlayer.hasCup=true;
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 12);
                    playSound(FX_SHINE);
                    break;
                case 11:
                    myPlayer.hasLensSecret=true;
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 16);
                    playSound(FX_SHINE);
                    break;
            }
            myWorld.currentQuest=false;
            myWorld.questDone=true;
        }

    }

    public final void InitMenu() {
        // Read before GameState is overwritten below, so the interstitial check sees the state the
        // menu was opened from.
        int oldState = GameState;

        paused=false;
        menuMode=1;
        menuState=-1;
        nextState=-1;
        myWorld.isCoop=false;

        if (keyBoardOut) {
            menuSelected = 0;
        } else {
            menuSelected=-1;
        }

        GameState=42;

        statusBarY=0;
        statusBarTarget=0;

        worldTicks=0;
        menuState=1;

        // Settings are saved on every menu entry so the current full-screen mode persists.
        activePlayer.useFullScreen=isFullScreen;
        saveSettings();

        menuFlagFrame=getRandom(6);
        menuFlagDelay=2;

        menuFlagFrame2=getRandom(6);
        menuFlagDelay2=0;


        shopMusicVolume=activePlayer.musicVolume/10f;
        mainMusicVolume=0f;
        // Only the shop track starts here, because mainMusicVolume was just zeroed and
        // playBackground skips silent tracks.
        playBackground();

        if (myAds != null) {
            myAds.showBanner();
            // No interstitial when returning from state 41. The banner is shown either way.
            if (oldState != 41) {
                myAds.showInterstitial();
            }
        }
    }

    public final void initCharSelect() {
        myWorld.worldOffsetX=0;
        myWorld.worldOffsetY=0;
        destroyMap();
        fxAdd(0,16,14, 5);
        GameState=53;
        menuReadyPlayer1=false;
        menuReadyPlayer2=false;
    }

    public final void initPauseMenu() {
        shadeTarget=255;
        nextState=52;

        if (keyBoardOut) {
            menuSelected=1;
        } else {
            menuSelected=-1;
        }

        if (myAds != null) {
            myAds.showBanner();
        }
    }


    /**
     * playBackground and crossFadeMusic use the music tracks without null checks, so this must run
     * before either. Music paths are under assetsRoot; effect paths are not.
     */
    private void initSounds() {
        myGameMusic = Gdx.audio.newMusic(Gdx.files.internal(assetsRoot + "audio/tune1.mp3"));

        FX_SPLASH = Gdx.audio.newSound(Gdx.files.internal("audio/fxsplash.mp3"));

        FX_SHOOT = Gdx.audio.newSound(Gdx.files.internal("audio/fxshoot.mp3"));
        FX_PICKUP = Gdx.audio.newSound(Gdx.files.internal("audio/fxpickup.mp3"));
        FX_PICKUP2 = Gdx.audio.newSound(Gdx.files.internal("audio/fxpickup2.mp3"));
        FX_PICKUP3 = Gdx.audio.newSound(Gdx.files.internal("audio/fxpickup3.mp3"));
        FX_HIT = Gdx.audio.newSound(Gdx.files.internal("audio/fxhit2.mp3"));
        FX_POTION = Gdx.audio.newSound(Gdx.files.internal("audio/fxpotion.mp3"));
        FX_SPAWN = Gdx.audio.newSound(Gdx.files.internal("audio/fxspawn.mp3"));
        FX_LEVELUP = Gdx.audio.newSound(Gdx.files.internal("audio/fxlevelup.mp3"));
        FX_ORB = Gdx.audio.newSound(Gdx.files.internal("audio/fxorb.mp3"));
        FX_TELEPORT = Gdx.audio.newSound(Gdx.files.internal("audio/fxteleport.mp3"));
        FX_EXPLODEBIG = Gdx.audio.newSound(Gdx.files.internal("audio/fxexplode2.mp3"));
        FX_COIN = Gdx.audio.newSound(Gdx.files.internal("audio/fxcoin.mp3"));
        FX_VANISH = Gdx.audio.newSound(Gdx.files.internal("audio/fxvanish.mp3"));
        FX_EXPLODE = Gdx.audio.newSound(Gdx.files.internal("audio/fxexplode.mp3"));
        FX_CHAT = Gdx.audio.newSound(Gdx.files.internal("audio/fxchat.mp3"));
        FX_SECRET = Gdx.audio.newSound(Gdx.files.internal("audio/fxsecret.mp3"));
        FX_ACHIEVE = Gdx.audio.newSound(Gdx.files.internal("audio/fxachieve.mp3"));
        FX_QUEST = Gdx.audio.newSound(Gdx.files.internal("audio/fxquest.mp3"));
        FX_LIGHTNING = Gdx.audio.newSound(Gdx.files.internal("audio/fxlightning.mp3"));
        FX_FIRE = Gdx.audio.newSound(Gdx.files.internal("audio/fxfire.mp3"));
        FX_SWITCH = Gdx.audio.newSound(Gdx.files.internal("audio/fxswitch.mp3"));
        FX_BLIP = Gdx.audio.newSound(Gdx.files.internal("audio/fxblip.mp3"));
        FX_CHAT1 = Gdx.audio.newSound(Gdx.files.internal("audio/fxchat1.mp3"));
        FX_CHAT2 = Gdx.audio.newSound(Gdx.files.internal("audio/fxchat2.mp3"));
        FX_SHINE = Gdx.audio.newSound(Gdx.files.internal("audio/fxshine.mp3"));

        FX_GHOULSHOOT = Gdx.audio.newSound(Gdx.files.internal("audio/fxghoulshoot.mp3"));
        FX_GHOULSHOOT2 = Gdx.audio.newSound(Gdx.files.internal("audio/fxghoulshoot2.mp3"));

        FX_ELFTODIE = Gdx.audio.newSound(Gdx.files.internal("audio/elftodie.mp3"));
        FX_WARRIORTODIE = Gdx.audio.newSound(Gdx.files.internal("audio/warriordie.mp3"));
        FX_WIZARDTODIE = Gdx.audio.newSound(Gdx.files.internal("audio/wizarddie.mp3"));
        FX_VALKYRIETODIE = Gdx.audio.newSound(Gdx.files.internal("audio/valkyriedie.mp3"));
        FX_OUCH1 = Gdx.audio.newSound(Gdx.files.internal("audio/ouch.mp3"));
        FX_OUCH2 = Gdx.audio.newSound(Gdx.files.internal("audio/ouch2.mp3"));
        FX_FOUCH1 = Gdx.audio.newSound(Gdx.files.internal("audio/femouch.mp3"));
        FX_FOUCH2 = Gdx.audio.newSound(Gdx.files.internal("audio/femouch2.mp3"));

        FX_ELFSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/elfsecret.mp3"));
        FX_WARRIORSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/warsecret.mp3"));
        FX_WIZARDSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/wizsecret.mp3"));
        FX_VALSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/valsecret.mp3"));

        FX_BAT = Gdx.audio.newSound(Gdx.files.internal("audio/fxbat.mp3"));
        FX_GHOST = Gdx.audio.newSound(Gdx.files.internal("audio/fxghost.mp3"));
        FX_STATUE = Gdx.audio.newSound(Gdx.files.internal("audio/fxstatue.mp3"));

        myShopMusic=Gdx.audio.newMusic(Gdx.files.internal(assetsRoot + "audio/tune2.mp3"));
        myGameOver=Gdx.audio.newMusic(Gdx.files.internal(assetsRoot + "audio/tune3.mp3"));

        // Game-over music is left non-looping, so it plays once.
        myShopMusic.setLooping(true);
        myGameMusic.setLooping(true);

    }



    /**
     * soundVolume is scaled by a tenth, so a setting of 7 plays at 0.7.
     */
    public void playSound(Sound mySound) {
        if (activePlayer.useSFX) {
            mySound.play((float)activePlayer.soundVolume/10f);
        }
    }

    /**
     * Only the game track is stopped. Shop and game-over music are left as they are.
     */
    public void stopAllSounds() {
        if (myGameMusic!=null) {
            myGameMusic.stop();
        }
    }

    /**
     * Volumes are set before play so a track never starts at a stale level. A track whose volume
     * is 0 is left untouched rather than started silently.
     */
    public void playBackground() {
        if (activePlayer.useMusic) {
            myShopMusic.setVolume(shopMusicVolume);
            if (shopMusicVolume!=0) {
                myShopMusic.play();
            }
            myGameMusic.setVolume(mainMusicVolume);
            if (mainMusicVolume!=0) {
                myGameMusic.play();
            }
        }
    }

    /**
     * Zeroing the volumes lets a later crossFadeMusic restart each track from silence.
     */
    public void stopBackground() {
        if (activePlayer.useMusic) {
            shopMusicVolume=0;
            mainMusicVolume=0;
            if (myGameMusic!=null && myGameMusic.isPlaying()) {
                myGameMusic.pause();
            }
            if (myShopMusic!=null && myShopMusic.isPlaying()) {
                myShopMusic.pause();
            }
        }
    }

    /**
     * Moves each volume 0.1 toward its target per call, so a target of 0.7 is reached after about
     * seven calls. A track that fades below 0.2 is paused and snapped to 0, so on the way down a
     * volume never rests between 0 and 0.2.
     */
    public void crossFadeMusic() {
        // With music off, both targets are forced to 0 so any playing track fades out instead of
        // stopping abruptly.
        if (!activePlayer.useMusic) {
            mainMusicTarget=0;
            shopMusicTarget=0;
        }
        if (mainMusicVolume<mainMusicTarget) {

            // Play is started on the first step up from silence, because fading out pauses the
            // track.
            if (mainMusicVolume==0 || !myGameMusic.isPlaying()) {
                myGameMusic.play();
            }
            mainMusicVolume+=0.1f;
            myGameMusic.setVolume(mainMusicVolume);

        }
        // The != 0 check keeps a silent, paused track from being restarted just to fade down.
        if (mainMusicVolume>mainMusicTarget && mainMusicVolume!=0) {
            if (!myGameMusic.isPlaying()) {
                myGameMusic.play();
            }
            mainMusicVolume-=0.1f;
            myGameMusic.setVolume(mainMusicVolume);
            if (mainMusicVolume<0.2f) {
                myGameMusic.pause();
                mainMusicVolume=0f;
            }

        }
        if (shopMusicVolume<shopMusicTarget) {
            if (shopMusicVolume==0 || !myShopMusic.isPlaying()) {
                myShopMusic.play();
            }
            shopMusicVolume+=0.1f;
            myShopMusic.setVolume(shopMusicVolume);
        }
        if (shopMusicVolume>shopMusicTarget) {
            shopMusicVolume-=0.1f;
            myShopMusic.setVolume(shopMusicVolume);
            if (shopMusicVolume<0.2f) {
                myShopMusic.pause();
                shopMusicVolume=0f;
            }
        }
    }





    /**
     * Writes score into the board right-aligned with leading zeros, e.g. 1234 on six slots gives
     * 0,0,1,2,3,4. A score of 0 still writes one 0 into the last slot. When score has more digits
     * than the board, the high digits are dropped: 1234567 gives 2,3,4,5,6,7.
     */
    public void setDigits(int score, int[] scoreBoard) {
        int sDigits = scoreBoard.length;

        for (int i=0; i<sDigits; i++) {
            scoreBoard[i]=0;
        }

        boolean inCounting=true;
        int currentDigit=sDigits-1;

        // fill from the last digit backwards, stop when the board is full
        while (inCounting && currentDigit>=0)	{
            scoreBoard[currentDigit]=score%10;
            score=score/10;
            if (score==0){ inCounting=false; } else { currentDigit--; }
        }
    }




    public float mainMusicVolume;
    public float shopMusicVolume;
    public float mainMusicTarget;
    public float shopMusicTarget;
    int menuMode;

}
