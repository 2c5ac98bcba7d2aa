package org.alvelio.base.net;

/**
 * Receives events from a TcpConnection: incoming data and connection termination.
 */
public abstract interface TcpConnectionListener
{

    //에러발생 메소드
    public abstract void onConnectionTerminated(TcpConnection tcpconnection, Exception exception);
    
    //수신된 데이타에의해 발생되는 메소드
    public abstract void onReceivedData(TcpConnection tcpconnection, byte data[], int length);
}
