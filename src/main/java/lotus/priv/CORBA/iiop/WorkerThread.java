/*
 * Serves exactly one incoming IIOP message per thread run. It takes the input stream given at
 * construction or has the connection create one, reads the message, and writes any reply into a
 * fresh output stream that is sent back through the same connection. Work on the message is
 * bracketed by requestBegins and requestEnds on the connection, and every path past requestBegins
 * calls requestEnds once before leaving.
 */
package lotus.priv.CORBA.iiop;

import org.omg.CORBA.INTERNAL;

//
// Class WorkerThread
//
public class WorkerThread extends ORBThread {
    private Connection conn = null;
    private IIOPInputStream is = null;
    private IIOPOutputStream os = null;
    private int msgType;

/**
 * constructor
 */
public WorkerThread(Connection c) {
    conn = c;
}

/**
 * constructor
 */
public WorkerThread(Connection c, IIOPInputStream in) {
    conn = c;
    is = in;
}

/**
 * Reads one message from the connection, handles it and sends the reply.
 */
public void run() {
    // A stream-creation failure ends the thread before requestBegins, so no requestEnds is owed.
    if (is == null) {
        try {
            is = conn.createInputStream(); 
        }
        catch (Exception ex) {
            return;
        }
    }
    Message msg = is.getMessage();
    os = new IIOPOutputStream(conn.getORB(), conn);
    conn.requestBegins();
    switch (msg.getType()) {
        case 3: // locate request
            int reqId = msg.getRequestId();
            try {
                conn.getORB().locate(is, os);
                // Status 1 follows a locate that returned normally, 2 one that threw
                // ForwardException (with the IOR written after the reply), and 0 any other
                // failure.
                LocateReplyMessage reply = new LocateReplyMessage(reqId, 1);
                reply.write(os);
                os.setMessage(reply);
            }
            catch (ForwardException ex) {
            	LocateReplyMessage reply = new LocateReplyMessage(reqId, 2);
                reply.write(os);
                os.setMessage(reply);
                ex.getIOR().write(os);
            }
            catch (Exception ex) {
                LocateReplyMessage reply = new LocateReplyMessage(reqId, 0);
                os.setMessage(reply);
                reply.write(os);
            }
            break;
        case 0: // request
            try {
                conn.getORB().dispatch(is, os);
                // One-way requests send nothing: requestEnds runs first because stop ends the
                // thread before sendReply is reached.
                if (!((RequestMessage) (msg)).isResponseExpected()) {
                    conn.requestEnds();
                    Thread.currentThread().stop();
                }
            }
            catch (ForwardException ex) {
                // reply status 3: location forward
                ReplyMessage reply = new ReplyMessage(null, msg.getRequestId(), 3);
                reply.write(os);
                os.setMessage(reply);
                ex.getIOR().write(os);
            }
            catch (org.omg.CORBA.SystemException ex) {
                conn.dprint("run: got exception: "+ex);
                try{
                    // If even the exception reply cannot be written, the request ends with no
                    // reply.
                    os.sendSystemException(ex, msg.getRequestId());
                }
                catch (Exception ex2){
                    conn.requestEnds();
                    return;
                }
            }
            catch (Exception ex) {
                conn.dprint("run: got exception: "+ex);
                ex.printStackTrace();
                // Exceptions that are not CORBA system exceptions reach the client as INTERNAL.
                INTERNAL in = new INTERNAL();
                try{
                    os.sendSystemException(in, msg.getRequestId());
                }
                catch (Exception ex2){
                    conn.requestEnds();
                    return;
                }
            }
            break;
        case 2: // cancel request
            // Cancel and unrecognised message types end the request without any reply.
            conn.requestEnds();
            return;
        default:
            conn.requestEnds();
            return;
    }
    // Send failures are dropped; requestEnds runs either way.
    try {
        conn.sendReply(os);
        conn.requestEnds();
    }
    catch (Exception ex) {
        conn.requestEnds();
    }
}

}
