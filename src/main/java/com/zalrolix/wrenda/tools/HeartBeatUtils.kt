/*
 * Polls the server for one book on the main looper. startHeartBeat stores the book id and listener
 * and posts the task at once. Each reply whose pb_books_editing result is true schedules the next
 * run after heartBeatInterval. A failure reschedules only when the server-unavailable flag is set
 * and the error isn't 17. The listener hears at most one outcome per start, then is cleared.
 */
package com.zalrolix.wrenda.tools

import android.os.Handler
import android.os.Looper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.wrenda.helper.HttpHelper
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI
import org.json.JSONObject

public object HeartBeatUtils {

	/**
	 * heat beat listner
	 */
	public interface HeartBeatListener {
		fun onSuccess(response: JSONObject?)
		fun onFailed(response: JSONObject?)
	}

	private var bookId: String? = null
	private var callback: HeartBeatListener? = null

	private val handler: Handler = Handler(Looper.getMainLooper())
	/**
	 * Five minutes in milliseconds until a reply's update_time, given in seconds, replaces it;
	 * update_time 30 makes it 30000.
	 */
	private var heartBeatInterval: Long = 60 * 5 * 1000  //来自服务端
	private val heatBeatTask = Runnable { heartBeat() }
	private var running: Boolean = false

	/**
	 * 启动heartbeat
	 */
	public fun startHeartBeat(bookId: String?, callback: HeartBeatListener?) {
		this.bookId = bookId
		this.callback = callback
		running = true
		handler.post(heatBeatTask)
	}

	/**
	 * 停止heartbeat
	 */
	public fun stopHeartBeat() {
		// Clearing the flag stops a request already in flight from rescheduling when its reply
		// arrives.
		running = false
		handler.removeCallbacksAndMessages(null)
	}

	private fun heartBeat() {
		PhotoBookAPI.getsInstance().selfServiceHeartBeat(bookId, object : PhotoBookAPI.APICallBack() {
			override fun onSuccess(json: JSONObject?) {
				Log.i("HeartBeatUtils", "json $json")

				if (json != null) {
					var pbBooksEditingJson = json.optJSONObject("pb_books_editing")
					if (pbBooksEditingJson != null && pbBooksEditingJson.optBoolean("result")) {

						//设置下次heart beat的时间
						if (pbBooksEditingJson.optInt("update_time") > 0) {
							heartBeatInterval = pbBooksEditingJson.optInt("update_time") * 1000L
						}

						//如果服务端状态正常，heartBeatInterval之后再heartbeat
						if (running) handler.postDelayed(heatBeatTask, heartBeatInterval)

						//只会通知成功一次
						callback?.onSuccess(json)
						callback = null
					} else {
						// Passes the whole reply only when pb_books_editing exists, so onFailed
						// can still check its retry flags.
						onFailed(if (pbBooksEditingJson != null) json else null)
					}
				} else {
					onFailed(null)
				}
			}

			override fun onFailed(json: JSONObject?) {
				var msgJson = json?.optJSONObject("pb_books_editing");
				if (msgJson != null) {

					//如果服务端错误码不是17并且服务端不可用，就在heartBeatInterval之后再heartbeat
					if (!msgJson.has("error") || msgJson.optInt("error") != 17) {//TODO 17应该作为常量
						if (msgJson.optBoolean(HttpHelper.kRepFPServerUnavailable)) {
							if (running) handler.postDelayed(heatBeatTask, heartBeatInterval)
						}
					}
				} else {
					// Without pb_books_editing nothing is rescheduled, and the raw reply, possibly
					// null, goes to the listener.
					msgJson = json
				}

				//只会通知失败一次
				callback?.onFailed(msgJson)
				callback = null
			}
		})
	}
}
