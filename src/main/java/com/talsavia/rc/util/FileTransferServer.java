/*
 * Receives one length-prefixed payload over TCP port 18881 using a non-blocking selector. The
 * constructor opens the listener only in receiver mode. Then receiveFile or receiveBytes accepts a
 * single connection and reads a 4-byte size header, then the body. receiveFile streams the body to
 * disk and returns as soon as the announced byte count arrives. receiveBytes buffers the body,
 * waits for the sender to close, and rejects data beyond the announced size. Each call waits at
 * most 8 s for a connection, then at most 8 s per wait for data. Both calls close the listening
 * channel on every exit path, so each instance serves one transfer.
 */
package com.talsavia.rc.util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * FileTransferNIO
 */
public class FileTransferServer {
	
	/**
	 * Each pair shares one value, so MODE_SERVER and MODE_RECEIVER are interchangeable, as are
	 * MODE_CLIENT and MODE_SENDER. Only 1 makes the constructor open a listener.
	 */
	public static final int MODE_SERVER = 1;
	public static final int MODE_RECEIVER = 1;
	public static final int MODE_CLIENT = 2;
	public static final int MODE_SENDER = 2;
	
	private static final String TAG = "FileTransferNIO";
	private static final int PORT = 18881;
	
	private ServerSocketChannel serverChannel = null;
	/**
	 * True only when initServer completed. Both receive methods return at once while it is false.
	 */
	private boolean serverReady = false;
	private Selector selector = null;
	
	/**
	 * Accepted channels are appended here; nothing in this class reads or removes them.
	 */
	private ArrayList<SocketChannel> clients = new ArrayList<SocketChannel>();
	
	public FileTransferServer (int mode) {
		
		if (mode == MODE_SERVER) {
			serverReady = initServer();
		}
	}
	
	private boolean initServer() {
		
		boolean to_return = true;
		
		try {
			selector = Selector.open();
			serverChannel = ServerSocketChannel.open();
			// A channel must be non-blocking before it can be registered with a selector at 287.
			serverChannel.configureBlocking(false);
			ServerSocket serverSocket = serverChannel.socket();
			// Reuse must be set before bind so the port can be rebound while an earlier connection
			// on it is still closing.
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(PORT));
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException e) {
			e.printStackTrace();
			to_return = false;
			serverChannel = null;
		}
		
		return to_return;
	}
	
	public void wakeup() {
		// Interrupts a select blocked in a receive method on another thread. That select then
		// returns 0, which the receive methods handle as a timeout. Only a receiver-mode instance
		// has a selector.
		selector.wakeup();
	}
	
	public boolean receiveFile(String path) {
		
		if (!serverReady)
			return false;
		
		SocketChannel channel = null;
		
		FileOutputStream fos = null;
		
		try {
			// No connection within 8 s closes both the listener and the selector, so this instance
			// cannot receive again.
			if (selector.select(8000) == 0) {
				serverChannel.close();
				selector.close();
				return false;
			}
			
			Set<SelectionKey> selectedKeys = selector.selectedKeys();
			Iterator<SelectionKey> iter = selectedKeys.iterator();
			while (iter.hasNext()) {
				
				SelectionKey key = iter.next();
				selectedKeys.remove(key);
				
				if (key.isAcceptable()) {
					ServerSocketChannel server = (ServerSocketChannel )key.channel();
					channel = server.accept();
					channel.configureBlocking(false);
					clients.add(channel);
					channel.register(selector, SelectionKey.OP_READ);
					// Cancelling the accept key stops new connections. Later selects report only
					// this client's read key.
					key.cancel();
				}
			}
			
			final int BUF_SIZE = 1024 * 10;
			ByteBuffer buffer = ByteBuffer.allocate(BUF_SIZE);
			
			long size = 0;
			long readCount = 0;
			int byteCount = 0;
			boolean isFirstRead = false;
			
			fos = new FileOutputStream(path);
			channel = null;
			
			// A gap of more than 8 s with no readable data ends the loop, and the call returns
			// false.
			while(selector.select(8000) != 0) {
				
				selectedKeys = selector.selectedKeys();
				iter = selectedKeys.iterator();
				
				while(iter.hasNext()) {
					
					SelectionKey key = iter.next();
					selectedKeys.remove(key);
					
					if (key.isReadable()) {
						
						channel = (SocketChannel )key.channel();
						key.interestOps(SelectionKey.OP_READ);
						
						if (!isFirstRead) {
							isFirstRead = true;
							byteCount = channel.read(buffer);
							// flip followed by clear leaves position 0 and limit at capacity, so
							// the next read refills from the start. The bytes just read are taken
							// straight from buffer.array().
							buffer.flip();
							buffer.clear();
							// the first 4 bytes carry the total file size
							size = ByteConverter.bytesToIntBE(buffer.array(), 0);
							Logger.log(TAG, "File size:" + size);
							// Bytes after the header in the first chunk belong to the body. For
							// example, a 20000 header with a 10240-byte first read writes 10236
							// bytes. A second read of 9764 then brings readCount to 20000.
							if (byteCount > 4) {
								fos.write(buffer.array(), 4, byteCount - 4);
								readCount += byteCount - 4;
							}
						}
						else{
							if ((byteCount = channel.read(buffer)) > 0) {
								readCount += byteCount;
								Logger.log(TAG, "Read size:" + byteCount + "/" + readCount + "/" + size);
								fos.write(buffer.array(), 0, byteCount);
								buffer.clear();
							}
							else if (byteCount == -1) {
								// The sender closed before the announced size arrived, so the
								// partial file stays on disk and the call fails.
								fos.close();
								channel.close();
								serverChannel.close();
								return false;
							}
						}
						
						// Success is checked only after a read that returned data. It needs
						// readCount to equal the header exactly.
						if (byteCount > 0 && readCount == size) {
							fos.close();
							channel.close();
							serverChannel.close();
							return true;
						}
					}
				}
			}
			fos.close();
			if (channel != null)
				channel.close();
			
		} catch (ClosedChannelException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			serverChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Unlike receiveFile, this reads until the sender closes the stream. It returns the body only
	 * when its length equals the header and nothing arrived beyond it. Otherwise it returns null.
	 */
	public byte[] receiveBytes () {
		
		if (!serverReady) {
			return null;
		}
		
		SocketChannel channel = null;
		
		try {
			
			if (selector.select(8000) == 0) {
				serverChannel.close();
				selector.close();
				return null;
			}
			Set<SelectionKey> selectedKeys = selector.selectedKeys();
			Iterator<SelectionKey> iter = selectedKeys.iterator();
			
			while (iter.hasNext()) {
				
				SelectionKey key = iter.next();
				selectedKeys.remove(key);
				if (key.isAcceptable()) {
					ServerSocketChannel server = (ServerSocketChannel )key.channel();
					channel = server.accept();
					channel.configureBlocking(false);
					clients.add(channel);
					channel.register(selector, SelectionKey.OP_READ);
					key.cancel();
				}
			}
			
			final int BUF_SIZE = 1024 * 10;
			long size = 0;
			ByteBuffer buffer = ByteBuffer.allocate(BUF_SIZE);
			int byteCount = 0;
			int readCount = 0;
			boolean finished = false;
			boolean isFirstRead = false;
			
			ByteArrayOutputStream result = null;
			
			while(!finished && selector.select(8000) != 0) {
				
				selectedKeys = selector.selectedKeys();
				iter = selectedKeys.iterator();
				
				while(iter.hasNext()) {
					
					SelectionKey key = iter.next();
					selectedKeys.remove(key);
					
					if (key.isReadable()) {
						
						channel = (SocketChannel )key.channel();
						key.interestOps(SelectionKey.OP_READ);
						
						if (!isFirstRead) {
							isFirstRead = true;
							byteCount = channel.read(buffer);
							buffer.flip();
							buffer.clear();
							// the first 4 bytes carry the total data size
							size = ByteConverter.bytesToIntBE(buffer.array(), 0);
							Logger.log(TAG, "Date size:" + size);
							// Rejects a negative size or a first chunk whose body already exceeds
							// it. For example, size 5 with a 10-byte first read gives 6 > 5 and
							// fails, while a 9-byte read gives exactly 5 and passes.
							if (size < 0 || (byteCount > 4 && byteCount - 4 > size)) {
								Logger.error(TAG, "Receive Error!");
								channel.close();
								serverChannel.close();
								return null;
							}
							// the result grows with the bytes that arrive, not with the announced size
							result = new ByteArrayOutputStream();
							if (byteCount > 4) {
								result.write(buffer.array(), 4, byteCount - 4);
								readCount += byteCount - 4;
								Logger.log(TAG, "Read size:" + byteCount + "/" + readCount + "/" + size);
							}
						}
						else{
							if ((byteCount = channel.read(buffer)) > 0) {
								// The sum is widened to long before it is compared with size.
								if (result == null || (long )readCount + byteCount > size) {
									Logger.error(TAG, "Receive Error!");
									channel.close();
									serverChannel.close();
									return null;
								}
								readCount += byteCount;
								Logger.log(TAG, "Read size:" + byteCount + "/" + readCount + "/" + size);
								result.write(buffer.array(), 0, byteCount);
								buffer.clear();
							}
							else if (byteCount == -1) {
								// End of stream is the only normal way out of the outer loop. The
								// size check happens after the loop.
								finished = true;
							}
						}
					}
				}
			}
			
			if (channel != null)
				channel.close();
			if (serverChannel != null)
				serverChannel.close();
			
			// A body shorter than the header also yields null. For example, header 100 followed by
			// 60 bytes and then EOF returns null.
			if (result == null || readCount != size)
				return null;
			
			return result.toByteArray();
			
		} catch (ClosedChannelException e) {
			e.printStackTrace();
			Logger.error(TAG, "Receive Error!");
			try {
				channel.close();
				serverChannel.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(TAG, "Receive Error!");
			try {
				channel.close();
				serverChannel.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		 return null;
	}
}
