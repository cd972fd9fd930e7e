/*
 * Sends string requests to a TCP server on one lazily started worker thread and hands each reply
 * to a callback. AsynGetResponse queues requests with rising sequence numbers and starts the
 * thread when none runs. _ThreadBody serves the queue in FIFO order over one SocketWrap connection
 * using 16-byte headers. The socket persists between requests until a transport failure. The
 * thread exits after about 10 idle seconds, and finalize fails leftover requests.
 */
package com.bravelio.szt.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SztTunnel {

    /**
     * All three fields are null while disconnected, which tryConnect uses to decide whether to
     * open a socket.
     */
    private class SocketWrap {
        private Socket s = null;
        private OutputStream os = null;
        private InputStream is = null;

        /*尝试连接服务器*/
        boolean tryConnect(String serverIp, short serverPort) {
            if (this.s == null) {
                this.s = new Socket();
                try {

                    InetSocketAddress tcpAddress = new InetSocketAddress(_serverIp, _serverPort);
                    // Connect and every later read time out after 5000 ms, so a stalled server
                    // becomes a read failure instead of a hang.
                    this.s.connect(tcpAddress, 5000);//如果5秒内没有建立好，就终止
                    this.s.setSoTimeout(5000);//读和写操作，如果网络数据无应答，会等待5秒后终止
                    this.os = this.s.getOutputStream();
                    this.is = this.s.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("连接失败了哇...");
                    disconnect();
                    return false;
                }
            }
            return true;
        }

        /*与服务器断开连接*/
        void disconnect() {
            // Each close is tried on its own, so one failure does not skip the rest; every field
            // ends null.
            try {
                if (this.s != null) {
                    this.s.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.s = null;
            try {
                if (this.os != null) {
                    this.os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.os = null;
            try {
                if (this.is != null) {
                    this.is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.is = null;
        }

        boolean writeByteArray(byte[] data) {
            boolean rs = false;
            try {
                //写整个报文
                this.os.write(data);
                rs = true;
            } catch (IOException e) {
            }
            return rs;
        }

        int readByteArray(byte[] data, int len) {
            int remainLen = len;
            int readLen;
            try {
                // One read may return fewer bytes than asked; the loop stops at end of stream or
                // on an exception and returns the count received, which callers compare with len.
                while (remainLen > 0) {
                    readLen = this.is.read(data, len - remainLen, remainLen);
                    if (readLen < 0) {
                        System.out.println("SztTunnel::readByteArray fail readLen=" + readLen);
                        break;
                    }
                    remainLen -= readLen;
                }
            } catch (IOException e) {
                System.out.println("SztTunnel::readByteArray exception" + e.getMessage());
            }
            return len - remainLen;
        }

    }

    /**
     * result is 0 on success, 1 when the request cannot be encoded, 2 when the reply cannot be
     * decoded, -1 to -6 for connect, send, header, length and body failures, and -8 for requests
     * drained by finalize.
     */
    public interface IRequestCb {
        void OnCallback(String req, int result, String str);
    }

    private volatile boolean _close = false;
    private volatile Thread _thread;
    private int _seqno = 0;

    /*请求队列元素*/
    private class RequestContext {
        int cmd;
        String request;
        int seqno;
        IRequestCb cb;
    }

    private List<RequestContext> _reqList = new ArrayList<RequestContext>();



    /**
     * Big-endian split, e.g. 0x3018 becomes 00 00 30 18.
     */
    public static byte[] IntToByteArray(int i) {
        byte[] abyte0 = new byte[4];
        abyte0[3] = (byte) (0xff & i);
        abyte0[2] = (byte) ((0xff00 & i) >> 8);
        abyte0[1] = (byte) ((0xff0000 & i) >> 16);
        abyte0[0] = (byte) ((0xff000000 & i) >> 24);
        return abyte0;
    }

    /**
     * Negative bytes get 256 added to read as unsigned, e.g. 00 00 01 2C gives 300; only the first
     * four bytes count.
     */
    public static int ByteArrayToInt(byte[] b) {
        int value = 0;
        int tmp;
        //大端序：b[0]为最高字节
        tmp = (b[3] < 0) ? b[3] + 256 : b[3];
        value += tmp;
        tmp = (b[2] < 0) ? b[2] + 256 : b[2];
        value += tmp << 8;
        tmp = (b[1] < 0) ? b[1] + 256 : b[1];
        value += tmp << 16;
        tmp = (b[0] < 0) ? b[0] + 256 : b[0];
        value += tmp << 24;
        return value;
    }

    private void _Lock() {
    }

    private void _Unlock() {
    }

    private void _ThreadBody() {
        System.out.println("_ThreadBody begin" + Thread.currentThread().getId());
        SocketWrap sw = new SocketWrap();
        // Counts only time slept on an empty queue and resets when a request is taken.
        int threadIdleTime = 0;
        //请求头
        byte[] headS = new byte[16];
        //响应头
        byte[] headR = new byte[16];
        //响应数据
        byte[] bodyR = new byte[0x10000];

        while (!this._close) {
            //锁定请求队列
            _Lock();
            if (!this._reqList.isEmpty()) {
                threadIdleTime = 0;
                // Taking the oldest entry keeps callbacks in submission order.
                RequestContext reqCtx = this._reqList.remove(0);
                //解锁请求队列
                _Unlock();

                String strRes = null;
                int result = 0;//0 ok，负数 通信失败，1 发送请求错误，2 响应报文错误

                //连接服务器
                System.out.println("try connect");
                // do/while(false) lets each failing step break straight to the callback with its
                // own code.
                do {
                    if (!sw.tryConnect(_serverIp, _serverPort)) {
                        result = -1;
                        break;
                    }
                    System.out.println("getting request body");
                    byte[] bodyS = null;
                    try {
                        bodyS = reqCtx.request.getBytes("UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        result = 1;
                        break;
                    }
                    //构造请求头
                    byte[] b4 = IntToByteArray(16 + bodyS.length);
                    headS[0] = b4[0];//total len
                    headS[1] = b4[1];
                    headS[2] = b4[2];
                    headS[3] = b4[3];
                    headS[4] = 'u';//type
                    headS[5] = 0;//res
                    headS[6] = 0;
                    headS[7] = 0;
                    b4 = IntToByteArray(reqCtx.cmd);
                    headS[8] = b4[0];//cmd
                    headS[9] = b4[1];
                    headS[10] = b4[2];
                    headS[11] = b4[3];
                    b4 = IntToByteArray(reqCtx.seqno);
                    headS[12] = b4[0];//seqno
                    headS[13] = b4[1];
                    headS[14] = b4[2];
                    headS[15] = b4[3];
                    //发送请求头
                    System.out.println("_ThreadBody sending head");
                    if (!sw.writeByteArray(headS)) {
                        result = -2;
                        break;
                    }
                    //发送请求体
                    System.out.println("_ThreadBody sending body len=" + bodyS.length);
                    if (!sw.writeByteArray(bodyS)) {
                        result = -3;
                        break;
                    }
                    //接收响应头
                    System.out.println("_ThreadBody recving head");
                    if (16 != sw.readByteArray(headR, 16)) {
                        result = -4;
                        break;
                    }
                    // The reply length includes the 16-byte header, so 16 or less means no body.
                    int bodyLen = ByteArrayToInt(headR);
                    if (bodyLen <= 16) {
                        System.out.println("parse body fail,head.len=%d" + bodyLen);
                        result = -5;
                        break;
                    }
                    bodyLen -= 16;
                    // The body must fit bodyR's 0x10000 bytes, so total lengths above 0x10010 give
                    // -5.
                    if (bodyLen > bodyR.length) {
                        System.out.println("parse body fail,head.len=" + (bodyLen + 16));
                        result = -5;
                        break;
                    }
                    System.out.println("_ThreadBody recving body len=" + bodyLen);
                    if (bodyLen != sw.readByteArray(bodyR, bodyLen)) {
                        result = -6;
                        break;
                    }
                    System.out.println("_ThreadBody body received=");
                    try {
                        strRes = new String(bodyR, 0, bodyLen, "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        result = 2;
                    }
                    System.out.println("getting response body");
                } while (false);
                // Called on the worker thread for every request; strRes is null unless the body
                // decoded.
                reqCtx.cb.OnCallback(reqCtx.request, result, strRes);
                // Only transport failures drop the socket; results 1 and 2 keep it open for the
                // next request.
                if (result < 0) {
                    sw.disconnect();
                }
            } else {//请求队列为空
                // After more than 10000 ms of idle sleep the thread clears _thread and exits, so
                // the next AsynGetResponse starts a new one.
                if (threadIdleTime > (10 * 1000)) {
                    this._thread = null;
                    _Unlock();
                    break;
                }
                _Unlock();
                //队列为空时休眠100ms
                try {
                    Thread.sleep(100);
                    threadIdleTime += 100;
                } catch (InterruptedException e) {
                }
            }
        }
        sw.disconnect();
        System.out.println("_ThreadBody end" + Thread.currentThread().getId());
    }

    @Override
    public void finalize() {
        _Lock();
        this._close = true;
        // The worker cannot wait for its own exit, so here finalize goes straight to draining.
        if ((this._thread != null) && (Thread.currentThread().getId() == this._thread.getId())) {//在线程内
            _Unlock();
        } else {//不在线程内，等待线程结束
            _Unlock();
            // Polls every 100 ms until _thread is cleared.
            while (this._thread != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
        // Each request never sent still gets exactly one callback, with -8 and a null body.
        while (!_reqList.isEmpty()) {
            RequestContext reqCtx = this._reqList.remove(0);
            reqCtx.cb.OnCallback(reqCtx.request, -8, null);
        }
    }

    /**
     * tryConnect reads these for each new connection; an open socket keeps its old target.
     */
    public String _serverIp = "gateway.example";
    public short  _serverPort = 10002;

    public boolean AsynGetResponse(int cmd, String request, IRequestCb cb) {
        RequestContext reqCtx = new RequestContext();
        reqCtx.cmd = cmd;
        reqCtx.request = request;
        reqCtx.cb = cb;
        do {//锁定请求队列
            _Lock();
            reqCtx.seqno = this._seqno++;
            this._reqList.add(reqCtx);
            //启动线程
            if (this._thread == null) {
                this._thread = new Thread() {

                    @Override
                    public void run() {
                        _ThreadBody();
                    }

                };
                this._thread.start();
            }
            //解锁请求队列
            _Unlock();
        } while (false);
        return true;
    }

    private Object _lock = new Object();
}
