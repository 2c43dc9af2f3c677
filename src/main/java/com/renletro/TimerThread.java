/*
 * While running is true, sends the Handler a Message each second whose obj is the elapsed time as
 * "m:s", e.g. "1:5", with seconds not zero-padded; setRunning(true) must come before start, or the
 * loop ends at once.
 */
package com.renletro;

import android.os.Handler;
import android.os.Message;

class TimerThread extends Thread{
	//时间相关
	volatile boolean running=false;
	public void setRunning(boolean running) {
		this.running = running;
	}

	private Handler mHandler;
	public TimerThread(Handler h){
		this.mHandler=h;
	}
	public void run() {
		int s=0;//定义秒变量
		int m=0;//定义分变量

		while(running){
			try {
				Thread.sleep(1000);//time对线程处理
				// Checked after the sleep so that stopping during it sends no further tick.
				if(!running) break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//当到60秒后分加1，然后s的值清零。
			
			s++;
			if (s==60) {
				m++;
				s=0;
			}
			String time=m+":"+s;//修饰字符串

			Message msg = new Message();
			msg.obj=time;
			mHandler.sendMessage(msg);
			
		}
	}
	
}
