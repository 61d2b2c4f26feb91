/*
 * Holds one shared Guava stopwatch created unstarted; elapsed reports its milliseconds, or 0 if
 * reading it throws.
 */
package com.zalrolix.utils

import com.google.common.base.Stopwatch

import java.util.concurrent.TimeUnit

val stopWatch = Stopwatch.createUnstarted()
fun start(){
}
fun d(tag: String, msg: Any){
}
fun elapsed(): Long { var time = 0L; try { time = stopWatch.elapsed(TimeUnit.MILLISECONDS)} catch (e: Exception){}; return time}
fun dElapsed(point: String){ }
