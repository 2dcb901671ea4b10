/*
 * Manages three MIDI players from the JSR-135 media API: a looping background track, a menu track
 * and a second player loaded from the same background file. Each play method stops all three,
 * rewinds its own player and starts it, so these methods keep one track playing at a time. The
 * static musicOn switch gates playback for every instance.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

//音乐播放类

class MusicPlayer {
	
	boolean menuMusicEnabled = false;//是否播放游戏及开始菜单音乐的开关
	
	/**
	 * Index 0 is backMusic, 1 menuMusic and 2 altBackMusic; updateStates stores 1 for started and
	 * 0 for anything else.
	 */
	byte playerStates[];//播放状态
	
	Player backMusic = null;
	Player menuMusic = null;
	Player altBackMusic = null;
	
	static int playerCount = 6;
	
	static boolean musicOn = true;//是否开启音乐
	
	MusicPlayer(){
		loadPlayers();//加载音乐
		playerStates = new byte[3];//设置播放状态
		resetStates();
	}
	
	public void resetStates(){//重置音乐播放状态
		for(int i = 0; i < 3; i ++)
			playerStates[i] = 0;
	}
	
	
	public void updateStates(){//更新音乐播放状态
		resetStates();
		if(backMusic != null){
			if(backMusic.getState() == Player.PREFETCHED){
				playerStates[0] = 0;
			}else if(backMusic.getState() == Player.STARTED){
				playerStates[0] = 1;
			}
		}
		if(menuMusic != null){
			if(menuMusic.getState() == Player.PREFETCHED){
				playerStates[1] = 0;
			}else if(menuMusic.getState() == Player.STARTED){
				playerStates[1] = 1;
			}
		}
		if(altBackMusic != null){
			if(altBackMusic.getState() == Player.PREFETCHED){
				playerStates[2] = 0;
			}else if(altBackMusic.getState() == Player.STARTED){
				playerStates[2] = 1;
			}
		}
	}
	
	
	public void loadPlayers(){//加载音乐
		// All three players share one try, so a failure leaves the players after it null, which is
		// why stopAll checks each for null; realizing then prefetching acquires resources up front
		// so start has less delay.
		try{
			//背景音乐
			backMusic = Manager.createPlayer(getClass().getResourceAsStream("/back.mid"), "audio/midi");
			backMusic.realize();
			backMusic.prefetch();
			//菜单音乐
			menuMusic = Manager.createPlayer(getClass().getResourceAsStream("/menu.mid"), "audio/midi");
			menuMusic.realize();
			menuMusic.prefetch();
			//另一个背景音乐播放器
			altBackMusic = Manager.createPlayer(getClass().getResourceAsStream("/back.mid"), "audio/midi");
			altBackMusic.realize();
			altBackMusic.prefetch();
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	
	public void playBackMusic(){//播放背景音乐
		if(musicOn){
			try{
				stopAll();//播放前先停止播放其他音乐
				backMusic.setLoopCount(-1);//设置为永久循环
				// stop only pauses a player, so this rewind makes each call restart the track
				// instead of resuming it.
				backMusic.setMediaTime(0L);//从头开始
				backMusic.start();//播放
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void playMenuMusic(){//播放游戏及开始菜单音乐
		// menuMusicEnabled lets menu music play even when musicOn is false.
		if(musicOn || menuMusicEnabled){
			try{
				stopAll();
				menuMusic.setMediaTime(0L);
				menuMusic.start();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void playAltMusic(){//播放另一个背景音乐播放器
		if(musicOn){
			try{
				stopAll();
				playerStates[2] = 1;
				altBackMusic.setMediaTime(0L);
				altBackMusic.start();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void stopAll(){//停止播放所有的音乐
		if(backMusic != null){
			// Each stop has its own try, so one failing player does not leave the others playing.
			try{
				backMusic.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(menuMusic != null){
			try{
				menuMusic.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(altBackMusic != null){
			try{
				altBackMusic.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	public static void setMusicOn(boolean musicOn) {//设置音乐是否开启
		// Turning music off only blocks later play calls; it does not stop a player that is
		// already started.
		MusicPlayer.musicOn = musicOn;
	}


	public static boolean isMusicOn() {//是否开启音乐
		return MusicPlayer.musicOn;
	}

}
