/*
 * Queues chunk-window operations from callers and runs each on one background thread, where it is
 * handed to a matching native method. Every public static method packs its arguments into a
 * Bundle, tags the Message with a code and posts it to the shared static handler. handleMessage
 * reads the code, unpacks the same keys and calls the matching private native method. The
 * constructor must run before any static sender, because mHandler is assigned only there. Senders
 * return at once, so the native work happens later, one message at a time, in the order the
 * messages were queued.
 */
package com.belratia.te;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

public class ChunkWindowWrapper {
	/**
	 * Shared by every static sender and assigned only in the constructor; a sender called before
	 * any instance exists throws NullPointerException at obtainMessage.
	 */
	private static Handler mHandler ;
	/**
	 * Message codes: each value picks exactly one case in handleMessage, so the codes must stay
	 * distinct and match between sender and switch.
	 */
	private static final int CHUNK_WINDOW_RENDERER_INIT = 0 ;
	private static final int CHUNK_WINDOW_ON_CONTENT_DOWNLOADED = 1 ;
	private static final int CHUNK_WINDOW_DESERIALIZE_HEADER = 2 ;
	private static final int CHUNK_WINDOW_DESERIALIZE_CHUNK = 3 ;
	private static final int CHUNK_WINDOW_BLOCK_CHANGE = 4 ;
	private static final int CHUNK_WINDOW_MULTI_BLOCK_CHANGE = 5 ;
	private static final int CHUNK_WINDOW_ANIMATE_BLOCK = 6 ;
	private static final int CHUNK_WINDOW_PLAYER_BLOCK_REMOVE = 7 ;
	private static final int CHUNK_WINDOW_PLAYER_BLOCK_PLACEMENT = 8 ;

	public ChunkWindowWrapper() {
		// start() must come before getLooper(), which returns a looper only for a live thread.
		HandlerThread handlerThread = new HandlerThread("ChunkWindowThread");
		handlerThread.start();
		// all native chunk window calls are serialized onto this low-priority thread
		mHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Set inside handleMessage, so it lowers the priority of the handler thread
				// itself, not of the callers.
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				// The keys read here must match the keys each sender puts; a missing or misspelled
				// key silently yields 0 from getLong, getInt or getByte.
				Bundle b = msg.getData();
				// A code with no matching case is ignored without error.
				switch (msg.what) {
					case CHUNK_WINDOW_RENDERER_INIT:
						cw_renderer_init(b.getLong("chunkWindow"), b.getInt("mainChunkWindowIsValid"));
						break;
					case CHUNK_WINDOW_ON_CONTENT_DOWNLOADED:
						cw_on_content_downloaded(b.getLong("chunkWindow"), b.getLong("terrainBytes"));
						break;
					case CHUNK_WINDOW_DESERIALIZE_HEADER:
						cw_deserialize_header(b.getLong("chunkWindow"), b.getLong("byteBuffer"));
						break;
					case CHUNK_WINDOW_DESERIALIZE_CHUNK:
						cw_deserialize_chunk(b.getLong("chunkWindow"), b.getLong("byteBuffer"));
						break;
					case CHUNK_WINDOW_BLOCK_CHANGE:
						cw_block_change(b.getLong("chunkWindow"), b.getInt("wx"), b.getInt("wy"),
								b.getInt("wz"), b.getByte("blockType"), b.getByte("meta"));
						break;
					case CHUNK_WINDOW_MULTI_BLOCK_CHANGE:
						cw_multi_block_change(b.getLong("chunkWindow"), b.getInt("cx"), b.getInt("cz"),
								b.getLong("changes"));
						break;
					case CHUNK_WINDOW_ANIMATE_BLOCK:
						cw_animate_block(b.getLong("chunkWindow"), b.getInt("cx"), b.getInt("cz"),
								b.getInt("x"), b.getInt("y"), b.getInt("z"),
								b.getInt("state"), b.getByte("actionType"));
						break;
					case CHUNK_WINDOW_PLAYER_BLOCK_REMOVE:
						cw_player_block_remove(b.getLong("chunkWindow"), b.getInt("wx"),
								b.getInt("wy"), b.getInt("wz"));
						break;
					case CHUNK_WINDOW_PLAYER_BLOCK_PLACEMENT:
						cw_player_block_placement(b.getLong("chunkWindow"), b.getInt("wx"),
								b.getInt("wy"), b.getInt("wz"), b.getByte("blockType"),
								b.getByte("facing"));
						break;
				}
			}
		};
	}

	/**
	 * Only queues the call, so byteBufferPtr is used after this method returns. A header sent
	 * before a chunk from the same thread is therefore deserialized first.
	 */
	public static void deserializeHeader(long chunkWindow, long byteBufferPtr) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_DESERIALIZE_HEADER;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putLong("byteBuffer", byteBufferPtr);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Shares the "byteBuffer" key with deserializeHeader; only msg.what tells the two apart.
	 */
	public static void deserializeChunk(long chunkWindow, long byteBufferPtr) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_DESERIALIZE_CHUNK;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putLong("byteBuffer", byteBufferPtr);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Logs on the calling thread; the native init itself runs later on the handler thread.
	 */
	public static void rendererInit(long chunkWindow,
									   int mainChunkWindowIsValid) {
		Log.i(AppTag.appTag, "in callwerendererinit");
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_RENDERER_INIT;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putInt("mainChunkWindowIsValid", mainChunkWindowIsValid);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * terrainBytes is a pointer too, read later on the handler thread.
	 */
	public static void onContentDownloaded(long chunkWindow, long terrainBytes) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_ON_CONTENT_DOWNLOADED;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putLong("terrainBytes", terrainBytes);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * blockType and meta travel as single bytes via putByte and are read back with getByte.
	 */
	public static void blockChange(long chunkWindow,
								   int wx, int wy, int wz, byte blockType,
								   byte meta) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_BLOCK_CHANGE;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putInt("wx", wx);
		b.putInt("wy", wy);
		b.putInt("wz", wz);
		b.putByte("blockType", blockType);
		b.putByte("meta", meta);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * changes is carried as an opaque long and passed to the native method unchanged.
	 */
	public static void multiBlockChange(long chunkWindow,
								   int cx, int cz, long changes) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_MULTI_BLOCK_CHANGE;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putInt("cx", cx);
		b.putInt("cz", cz);
		b.putLong("changes", changes);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * cx and cz are sent alongside x, y and z, and all eight values reach cw_animate_block in the
	 * same order.
	 */
	public static void animateBlock(long chunkWindow,
									   int cx, int cz, int x, int y, int z,
									   int state, byte actionType) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_ANIMATE_BLOCK;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putInt("cx", cx);
		b.putInt("cz", cz);
		b.putInt("x", x);
		b.putInt("y", y);
		b.putInt("z", z);
		b.putInt("state", state);
		b.putByte("actionType", actionType);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Uses the same wx, wy and wz keys as blockChange, but under its own message code.
	 */
	public static void playerBlockRemove(long chunkWindow,
									   int wx, int wy, int wz) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_PLAYER_BLOCK_REMOVE;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putInt("wx", wx);
		b.putInt("wy", wy);
		b.putInt("wz", wz);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * facing uses its own "facing" key, whereas blockChange uses "meta" for its second byte.
	 */
	public static void playerBlockPlacement(long chunkWindow,
										 int wx, int wy, int wz, byte blockType, byte facing) {
		Message msg = mHandler.obtainMessage();
		msg.what = CHUNK_WINDOW_PLAYER_BLOCK_PLACEMENT;
		Bundle b = new Bundle();
		b.putLong("chunkWindow", chunkWindow);
		b.putInt("wx", wx);
		b.putInt("wy", wy);
		b.putInt("wz", wz);
		b.putByte("blockType", blockType);
		b.putByte("facing", facing);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}


	/**
	 * These private natives are called only from handleMessage, so within this class they run only
	 * on the handler thread, one at a time.
	 */
	private static native void cw_renderer_init(long chunkWindow,
	                                       int mainChunkWindowIsValid);
	private static native void cw_on_content_downloaded(long chunkWindow,
	                                       long terrainBytes);
	 private static native void cw_deserialize_header(long chunkWindow, long byteBufferPtr) ;
	 private static native void cw_deserialize_chunk(long chunkWindow, long byteBufferPtr) ;
	private static native void cw_block_change(long chunkWindow, int wx, int wy, int wz, byte blockType, byte meta) ;
	private static native void cw_multi_block_change(long chunkWindow, int cx, int cz, long changes) ;
	private static native void cw_animate_block(long chunkWindow, int cx, int cz, int x, int y, int z, int state, byte actionType) ;
	private static native void cw_player_block_remove(long chunkWindow, int wx, int wy, int wz) ;
	private static native void cw_player_block_placement(long chunkWindow, int wx, int wy, int wz, byte blockType, byte facing) ;


}
