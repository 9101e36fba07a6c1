/*
 * Moves one file or byte array over TCP on the fixed port 18881, framed as a 4-byte length header
 * followed by the payload. A receiver is an instance built in server mode, which binds the
 * listening socket at construction; a sender connects only inside sendFile or sendBytes, so the
 * receiver must already be listening. Each receive method waits for one connection, reads one
 * message and closes the server socket on every path shown, so an instance receives at most once.
 * Failures are printed and reported as false or null.
 */
package com.talsavia.rc.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FileTransfer {
    /**
     * MODE_CLIENT and MODE_SEND share 2, MODE_SERVER and MODE_RECEIVE share 1; only the value 1
     * opens a socket in the constructor.
     */
    public static final int MODE_CLIENT = 2;
    public static final int MODE_RECEIVE = 1;
    public static final int MODE_SEND = 2;
    public static final int MODE_SERVER = 1;
    private static final int PORT = 18881;
    private static final String TAG = "FileTransfer";
    /**
     * True only when the bind succeeded; without it the receive methods return false or null at
     * once.
     */
    private boolean listening = false;
    private ServerSocket serverSocket;

    public FileTransfer(int mode) {
        if (mode == MODE_SERVER) {
            this.listening = openServerSocket();
        }
    }

    private boolean openServerSocket() {
        boolean ret = true;
        try {
            this.serverSocket = new ServerSocket();
            // Address reuse must be set before bind to take effect; it lets a new instance bind
            // the port while an earlier connection on it is still closing.
            this.serverSocket.setReuseAddress(true);
            this.serverSocket.bind(new InetSocketAddress(PORT));
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Accepts one sender within 8 seconds, then writes the payload to filename until the sender
     * closes the stream, each read allowed 10 seconds. Returns true only if the bytes written
     * equal the size header; a zero size writes no file and returns false.
     */
    public boolean receiveFile(String filename) {
        if (this.listening) {
            byte[] buffer = new byte[10240];
            Socket clientSocket;
            try {
                this.serverSocket.setSoTimeout(8000);
                clientSocket = this.serverSocket.accept();
                clientSocket.setSoTimeout(10000);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    this.serverSocket.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
                return false;
            }
            InputStream in;
            try {
                in = clientSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    clientSocket.close();
                    this.serverSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return false;
            }
            try {
                // The first read can return the header together with the start of the payload, so
                // bytes past the first four are written at once; for a 25000-byte file, reads of
                // 10240, 10240 and 4524 bytes give 10236 + 10240 + 4524 = 25000.
                int readSize = in.read(buffer);
                // the first 4 bytes carry the file size
                long fileSize = (long) ByteConverter.bytesToIntBE(buffer, 0);
                Logger.logInfo(TAG, "File size:" + fileSize);
                if (fileSize != 0) {
                    FileOutputStream fos = new FileOutputStream(filename);
                    long received = 0;
                    if (readSize > 4) {
                        fos.write(buffer, 4, readSize - 4);
                        received = readSize - 4;
                    }
                    while (true) {
                        int read = in.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        Logger.logInfo(TAG, "Read size:" + read);
                        fos.write(buffer, 0, read);
                        received += read;
                    }
                    fos.close();
                    in.close();
                    clientSocket.close();
                    this.serverSocket.close();
                    Logger.logInfo(TAG, "File received: " + filename);
                    return received == fileSize;
                }
                in.close();
                clientSocket.close();
                this.serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    in.close();
                    clientSocket.close();
                    this.serverSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Sends the size header and then the whole file in 10240-byte chunks; closing the output
     * stream is what ends the receiver's read loop. A null filename sends only a zero header,
     * which receiveFile treats as failure.
     */
    public boolean sendFile(InetAddress dstAddr, String filename) {
        int fileSize = 0;
        if (filename != null) {
            fileSize = (int) new File(filename).length();
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(dstAddr, PORT));
            byte[] buffer = new byte[10240];
            // The header occupies the first four bytes of the buffer, and only those four are
            // written before the file data refills it.
            ByteConverter.writeIntBE(fileSize, buffer, 0);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(buffer, 0, 4);
                if (filename != null) {
                    FileInputStream fis = new FileInputStream(new File(filename));
                    while (true) {
                        int size = fis.read(buffer);
                        if (size <= 0) {
                            break;
                        }
                        out.write(buffer, 0, size);
                    }
                    fis.close();
                }
                out.close();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Logger.logInfo(TAG, "Sent file: " + filename);
        return true;
    }

    /**
     * Sends a size header followed by the first size bytes of the array, matching what
     * receiveBytes expects.
     */
    public boolean sendBytes(InetAddress dstAddr, byte[] bytes, int size) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(dstAddr, PORT));
            byte[] sbuffer = new byte[4];
            ByteConverter.writeIntBE(size, sbuffer, 0);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(sbuffer, 0, 4);
                out.write(bytes, 0, size);
                out.close();
                socket.close();
                Logger.logInfo(TAG, "Sent data: " + size);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Waits up to 2 seconds for a sender, reads the 4-byte size and then exactly that many bytes,
     * returning them as a new array or null on any failure. A negative size or a stream that ends
     * early fails; a size of 0 returns an empty array because the first read asks for zero bytes
     * and the loop ends.
     */
    public byte[] receiveBytes() {
        if (this.listening) {
            Socket clientSocket;
            try {
                this.serverSocket.setSoTimeout(2000);
                clientSocket = this.serverSocket.accept();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    this.serverSocket.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
                return null;
            }
            InputStream in;
            try {
                in = clientSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    this.serverSocket.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
                return null;
            }
            try {
                byte[] sbuffer = new byte[4];
                in.read(sbuffer);
                long size = (long) ByteConverter.bytesToIntBE(sbuffer, 0);
                Logger.logInfo(TAG, "Data size:" + size);
                if (size < 0) {
                    throw new IOException("Bad data size: " + size);
                }
                // the buffer grows with the bytes that arrive, not with the announced size
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[10240];
                int offset = 0;
                do {
                    // Each request is capped at the remaining count, so bytes beyond the announced
                    // size are never consumed; for 25000 bytes the requests are at most 10240,
                    // 10240 and 4520.
                    int read = in.read(chunk, 0, (int) Math.min(chunk.length, size - offset));
                    if (read == -1) {
                        throw new EOFException("Received data: " + offset + "/" + size);
                    }
                    buffer.write(chunk, 0, read);
                    offset += read;
                } while (((long) offset) != size);
                in.close();
                clientSocket.close();
                this.serverSocket.close();
                Logger.logInfo(TAG, "Received data: " + buffer.size());
                return buffer.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    clientSocket.close();
                    this.serverSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                Logger.logError(TAG, "Receive Error!");
            }
        }
        return null;
    }
}
