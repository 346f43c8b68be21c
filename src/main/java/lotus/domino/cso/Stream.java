package lotus.domino.cso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.HashSet;
import java.util.Random;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.IStream;
import lotus.domino.corba.StreamDataU;
import lotus.domino.corba.StreamDataV1_10;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;

/**
 * Provides input/output stream capabilities to files in the Domino
 * directory or on the local file system
 */

public class Stream extends Base implements lotus.domino.Stream
{
    //
    // Members
    //

    // Canonical paths of the local files currently open, so the same file
    // cannot be opened twice
    private static transient HashSet
    g_openFiles = new HashSet();

    private transient Session
    m_parent = null;
    private transient IStream
    m_rStream = null;

    private transient boolean
    m_streamWritten = false;
    private transient RandomAccessFile
    m_localRAFile = null;
    private transient String
    m_localPathName = null;
    // Line-end type substituted when the caller asks for the platform default (3)
    private transient int
    m_localPlatformEOL = -1;

    private transient StreamDataV1_10
    m_streamDataV1_10 = null;

    //
    // Constructors
    //

    /**
    * Stream constructor.
    *
    * @param
    * @return
    * @exception
    */
    Stream( Session parent, StreamDataU streamDataU ) throws NotesException
    {
        super( null, parent );
        m_parent = parent;
        initializeMembers( streamDataU );
        if ( System.getProperty( "os.name" ).startsWith( "Windows" ) ) {
            m_localPlatformEOL = 0;
        } else {
            m_localPlatformEOL = 1;
        }
    }

    //
    // Methods
    //

    /**
    * markInvalid.
    *
    * @param
    * @return
    * @exception
    */
    void markInvalid() throws NotesException
    {
        // Both references are cleared under the object lock, so a concurrent caller sees either a
        // fully valid stream or one that fails validateMembers.
        synchronized ( this )
        {
            // Drop back-end references
            m_rStream = null;
            m_streamDataV1_10 = null;
            // Cleanup
            super.markInvalid();
        }
    }

    /**
    * validateMembers.
    *
    * @param
    * @return
    * @exception
    */
    void validateMembers() throws NotesException
    {
        synchronized ( this )
        {
            // The struct is checked before the remote object, so a missing payload is reported
            // first.
            if ( m_streamDataV1_10 == null ) {
                throw uninitializedStruct();
            }
            if ( m_rStream == null ) {
                throw uninitializedRemoteObject();
            }
        }
    }

    /**
    * initializeMembers.
    *
    * @param
    * @return
    * @exception
    */
    void initializeMembers( StreamDataU streamDataU ) throws NotesException
    {
        synchronized ( this ) {

            // Only discriminator 1048586 is accepted. Any other layout raises notSupported, which
            // leaves the previous members unchanged.
            switch ( streamDataU.discriminator() ) {
            case 1048586:
                m_streamDataV1_10 = streamDataU.V1_10();
                // A null V1_10 payload leaves m_rStream and the remote base untouched;
                // validateMembers later reports this as an uninitialized structure.
                if ( m_streamDataV1_10 != null )
                {
                    m_rStream = m_streamDataV1_10.StreamObject;
                    setRBase( m_rStream );
                }
                break;
            default:
                throw notSupported();
            }
        }
    }

    /**
    * refreshMembers.
    *
    * @param
    * @return
    * @exception
    */
    void refreshMembers() throws NotesException
    {
        synchronized ( this )
        {
            // Update members from back-end
            try
            {
                // The data is fetched again from the back end so that the cached values, such as
                // charset and isReadOnly, match the remote stream after open or close.
                StreamDataU streamDataU = m_rStream.getStreamData();
                initializeMembers( streamDataU );
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( Exception ex)
            {
                String text = JavaString.getString( "cannot_refresh_members" );
                throw new NotesException( 4691, text, ex );
            }
        }
    }

    /**
    * getRStream.
    *
    * @param
    * @return  IStream
    * @exception
    */
    IStream getRStream() throws NotesException
    {
        synchronized ( this )
        {
            // Validity is checked before the members, so an invalidated stream reports that state
            // rather than a missing member.
            checkValid();
            validateMembers();
            return m_rStream;
        }
    }

    /**
    * makeRemote.
    *
    * @param
    * @return
    * @exception
    */
    void makeRemote( String pathName ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateMembers();

            try
            {

                // When no local file is attached, this method leaves the remote stream alone.
                if ( m_localRAFile != null )
                {
                    // If the local stream source is not empty, make sure the contents
                    // stay the same
                    if ( m_localRAFile.length() != 0 )
                    {
                        // The path travels only with the first block sent to putFile; the buffer
                        // is cleared after each block, so later blocks go out with an empty path.
                        StringBuffer firstBlockPath = new StringBuffer( STR(pathName) );
                        IntHolder funcResult = new IntHolder(0);
                        byte[] byteBuffer = new byte[ 8192 ];
                        // The local file pointer is saved here and restored after the copy, so
                        // pushing the contents to the remote stream does not move the caller's
                        // local position.
                        long localPointer = m_localRAFile.getFilePointer();
                        // Copy the local stream source to the remote stream
                        m_localRAFile.seek(0);
                        for ( ; ; ) {
                            int bytesRead = m_localRAFile.read( byteBuffer );
                            if ( bytesRead < 0 )
                            {
                                break;
                            }
                            if ( bytesRead < byteBuffer.length )
                            {
                                // A short final block is copied into an exact-size array because
                                // the back end receives whole arrays, and the stale tail of
                                // byteBuffer would otherwise be sent as data. For example, a
                                // 10,000-byte file goes out as one full 8192-byte block and then a
                                // 1808-byte copy.
                                byte[] tempByteBuffer = new byte[ bytesRead ];
                                System.arraycopy( byteBuffer, 0, tempByteBuffer, 0, bytesRead );
                                m_rStream.putFile( firstBlockPath.toString(), tempByteBuffer, funcResult );
                            } else {
                                m_rStream.putFile( firstBlockPath.toString(), byteBuffer, funcResult );
                            }
                            // The path is only sent with the first block
                            firstBlockPath.setLength( 0 );
                        }
                        // Restore local buffer file pointer
                        m_localRAFile.seek( localPointer );
                    }
                    else
                    {
                        // The local stream source is empty, so empty the remote stream too
                        m_rStream.truncate();
                    }
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * makeLocal.
    *
    * @param
    * @return
    * @exception
    */
    void makeLocal() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateMembers();

            // Read-only streams are never copied back, because no change can have been made to the
            // remote stream.
            if ( m_streamDataV1_10.isReadOnly ) {
                return;
            }

            try
            {
                // With no local file attached, nothing is written back.
                if ( m_localRAFile != null )
                {
                    // Set up everything needed to create the temporary file
                    IntHolder funcResult = new IntHolder(0);
                    BooleanHolder boolResult = new BooleanHolder(false);
                    // The temporary name starts as the buffer path plus ".tmp". While that name
                    // exists, a random int is inserted before ".tmp" and the check repeats, so an
                    // existing file is never overwritten.
                    String tempFileName = m_localPathName + ".tmp";
                    File tempFile = new File( tempFileName );
                    Random tempID = new Random();
                    while ( tempFile.exists() )
                    {
                        tempFileName = m_localPathName + tempID.nextInt() + ".tmp";
                        tempFile = new File( tempFileName );
                    }
                    // Create the temporary file
                    FileOutputStream tempFileStream = new FileOutputStream( tempFileName );
                    try
                    {
                        // Write the remote stream contents into the temporary file
                        while (boolResult.value != true)
                        {
                            // Back-end controls the amount read, temporary file buffers server data
                            tempFileStream.write( m_rStream.getFile( funcResult, boolResult ) );
                        }
                    }
                    finally
                    {
                        // Close the temporary file stream
                        tempFileStream.close();
                    }
                    // Close the local buffer file
                    m_localRAFile.close();
                    // Delete the local buffer file
                    File oldFile = new File( m_localPathName );
                    if ( oldFile.delete() )
                    {
                        // Rename the temporary file to the local buffer file
                        if ( tempFile.renameTo( oldFile ) )
                        {
                            if ( m_streamDataV1_10.isReadOnly ) {
                                m_localRAFile = new RandomAccessFile( m_localPathName, "r" );
                            } else {
                                m_localRAFile = new RandomAccessFile( m_localPathName, "rw" );
                            }
                        } else {
                            throw new IOException( "cannot rename " + tempFileName );
                        }
                    } else {
                        throw new IOException( "cannot delete " + m_localPathName );
                    }
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_replace_failed" );
                throw new NotesException( 4692, text, ex );
            }
        }
    }

    //
    // Stream Methods
    //

    /**
    * close.
    *
    * @param
    * @return
    * @exception
    */
    public void close() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // Close the open streams and clear the reference
                if ( m_localRAFile != null )
                {
                    // Write the contents of the remote stream to the local stream buffer
                    if ( m_streamWritten )
                    {
                        // If the stream was written and the remote copy still holds data,
                        // makeLocal replaces the local file with the remote contents. If the
                        // remote copy is empty, the local file is deleted instead, so an emptied
                        // stream leaves no file behind.
                        if ( m_rStream.getBytes() > 0 )
                        {
                            makeLocal();
                            m_localRAFile.close();
                        } else {
                            // Close and delete the local stream buffer
                            m_localRAFile.close();
                            File localStreamFile = new File( m_localPathName );

                            localStreamFile.delete();
                        }
                    // Close or delete local stream buffer if it is empty
                    } else if ( m_localRAFile.length() < 1 )
                    {
                        // Close and delete the local stream buffer
                        m_localRAFile.close();
                        File localStreamFile = new File( m_localPathName );

                        localStreamFile.delete();
                    } else {
                        m_localRAFile.close();
                    }

                    // These fields are cleared only after the local file is handled, because the
                    // delete and makeLocal steps above still need m_localPathName.
                    m_localRAFile = null;

                    // Remove the open path from the set
                    if ( g_openFiles.contains( m_localPathName )) {
                        g_openFiles.remove( m_localPathName );
                    }

                    m_localPathName = null;
                }
                // Inform back-end of the close
                m_rStream.close();
                refreshMembers();

                m_streamWritten = false;
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( Exception ex )
            {
                String text = JavaString.getString( "cannot_close_local_stream_file" );
                throw new NotesException( 4693, text, ex );
            }
        }
    }

    /**
    * getContents.
    *
    * @param
    * @return
    * @exception
    */
    public void getContents( Writer inpw ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // If the remote stream source is not empty, copy its contents to the
                // writer
                if ( m_rStream.getBytes() > 0 )
                {
                    // Use remote stream position to read
                    m_rStream.setPosition( 0 );
                    // Set up count and end-of-stream holders
                    IntHolder funcResult = new IntHolder(0);
                    BooleanHolder boolResult = new BooleanHolder(false);
                    // Read contents from remote stream and write into the writer
                    while (boolResult.value != true)
                    {
                        // Back-end controls the amount read
                        inpw.write( m_rStream.getTextContents( -1, 0, funcResult, boolResult ) );
                    }
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * getContents.
    *
    * @param
    * @return
    * @exception
    */
    public void getContents( OutputStream os ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // If the remote stream source is not empty, copy its contents to the
                // output stream
                if ( m_rStream.getBytes() > 0 )
                {
                    // Set up count and end-of-stream holders
                    IntHolder funcResult = new IntHolder(0);
                    BooleanHolder boolResult = new BooleanHolder(false);
                    // Use remote stream position to read
                    m_rStream.setPosition( 0 );
                    // Read contents from remote stream and write into the output stream
                    while (boolResult.value != true)
                    {
                        // Back-end controls the amount read
                        os.write( m_rStream.getByteContents( funcResult, boolResult ) );
                    }
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * open.
    *
    * @param
    * @return
    * @exception
    */
    public boolean open( String pathName ) throws NotesException
    {
        synchronized ( this )
        {
            // The default charset is the JVM file.encoding property.
            return open( STR(pathName), System.getProperty("file.encoding") );
        }
    }

    /**
    * open.
    *
    * @param
    * @return
    * @exception
    */
    public boolean open( String pathName, String charsetName ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // If buffer is already open fail
                if ( ( m_localRAFile != null ) || ( m_rStream.getBytes() >= 1 ) ) {
                    return false;
                }

                // Make local copies of inputs
                pathName = STR(pathName);
                charsetName = STR(charsetName);

                // Prevent empty file names
                if ( pathName.length() == 0 ) {
                    return false;
                }

                // Create file and check for illegal paths
                File localFile = new File( pathName );
                // The canonical path is the key in g_openFiles, so different spellings of one file
                // are treated as the same file.
                pathName = localFile.getCanonicalPath();

                // Prevent the same file from being opened twice in same program
                if ( g_openFiles.contains( pathName ) ) {
                    return false;
                }

                // A value of 1 opens the file read-write. An existing file that cannot be written
                // gets 0, which opens it read-only locally and asks the back end for a read-only
                // open.
                int writePermissions = 1;
                // Prevent directories from being opened
                if ( localFile.exists() )
                {
                    if ( localFile.isDirectory() ) {
                        return false;
                    }
                    // Check if the file is open for read-only
                    if ( !localFile.canWrite() ) {
                        writePermissions = 0;
                    }
                }

                // Create the local file object
                if ( writePermissions == 1 ) {
                    m_localRAFile = new RandomAccessFile( pathName, "rw" );
                } else {
                    m_localRAFile = new RandomAccessFile( pathName, "r" );
                }

                if ( m_localRAFile == null ) {
                    return false;
                }

                // Set the charset
                if ( charsetName.equalsIgnoreCase( "System" ) ) {
                    m_streamDataV1_10.charset = System.getProperty( "file.encoding" );
                } else {
                    m_streamDataV1_10.charset = charsetName;
                }

                // Copy the local stream file into the remote stream
                makeRemote( pathName );

                boolean funcResult;
                // Open the remote stream
                if ( writePermissions == 1 ) {
                    funcResult = m_rStream.open( pathName, m_streamDataV1_10.charset, false );
                } else {
                    funcResult = m_rStream.open( pathName, m_streamDataV1_10.charset, true );
                }

                refreshMembers();

                // The path is recorded in g_openFiles only on success. On failure the local file
                // is closed and dropped, and the path is never registered.
                if ( funcResult ) {
                    m_localPathName = pathName;
                    g_openFiles.add( m_localPathName );
                    m_streamWritten = false;
                } else {
                    m_localRAFile.close();
                    m_localRAFile = null;
                }

                return( funcResult );
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( Exception ex )
            {
                // A file that cannot be created or opened is reported as false rather than as an
                // exception; all other failures become exception 4694.
                if ( ex instanceof FileNotFoundException ) {
                    return false;
                }
                else
                {
                    String text = JavaString.getString( "cannot_open_local_stream_file" );
                    throw new NotesException( 4694, text, ex );
                }
            }
        }
    }

    /**
    * read.
    *
    * @param
    * @return
    * @exception
    */
    public byte[] read() throws NotesException
    {
        synchronized ( this )
        {
            return read( -1 );
        }
    }

    /**
    * read.
    *
    * @param
    * @return
    * @exception
    */
    public byte[] read( int numBytes ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // Back up the stream buffer pointer
                int bufferPointer = getPosition();

                // A negative count means read to the end of the stream
                if ( numBytes < 0 ) {
                    // A negative count reads to the end. For example, with 100 bytes and position
                    // 30, this gives 70.
                    numBytes = getBytes() - bufferPointer;
                }

                // Zero bytes returns null, not an empty array.
                if ( m_rStream.getBytes() <= 0 ) {
                    return( null );
                }

                IntHolder totalBytes = new IntHolder(0);
                BooleanHolder eos = new BooleanHolder(false);
                ByteArrayOutputStream readStream = new ByteArrayOutputStream();

                int bytesRemaining = numBytes;
                while ( ( bytesRemaining > 0 ) && (!eos.value) )
                {
                    // Back-end controls the amount read, stream writes all data read
                    byte[] streamBuffer = m_rStream.getByteContents( totalBytes, eos );

                    // If all read bytes are to be used
                    if ( bytesRemaining >= streamBuffer.length )
                    {
                        // Write the entire buffer
                        readStream.write( streamBuffer );
                        // Decrement remaining count
                        bytesRemaining -= streamBuffer.length;
                    } else {
                        // Write only bytes received up to number left
                        readStream.write( streamBuffer, 0, bytesRemaining );
                        bytesRemaining = 0;
                    }
                }

                // Account for difference in requested bytes and actual bytes read
                setPosition( bufferPointer + numBytes - bytesRemaining );

                return( readStream.toByteArray() );
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * readText.
    *
    * @param
    * @return
    * @exception
    */
    public String readText() throws NotesException
    {
        synchronized ( this )
        {
            return readText( -1, 0 );
        }
    }

    /**
    * readText.
    *
    * @param
    * @return
    * @exception
    */
    public String readText( int numBytes ) throws NotesException
    {
        synchronized ( this )
        {
            return readText( numBytes, 0 );
        }
    }

    /**
    * readText.
    *
    * @param
    * @return
    * @exception
    */
    public String readText( int numBytes, int EOLType ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            // Substitute the platform's line-end type
            if ( EOLType == 3 ) {
                EOLType = m_localPlatformEOL;
            }

            try
            {
                StringBuffer streamBuffer = new StringBuffer();

                // An empty stream yields "", not null.
                if ( m_rStream.getBytes() > 0 )
                {
                    IntHolder totalBytes = new IntHolder(0);
                    BooleanHolder eos = new BooleanHolder(false);
                    // Back-end controls the amount read, stream writes everything read in
                    while (eos.value != true)
                    {
                        String outputBuffer = m_rStream.getTextContents( numBytes, EOLType, totalBytes, eos );
                        streamBuffer.append( outputBuffer );
                    }
                }
                return( streamBuffer.toString() );
            }
            catch (NotesException ex) {
                throw ex;
            }
        }
    }

    /**
    * setContents.
    *
    * @param
    * @return
    * @exception
    */
    public void setContents( Reader inputr ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // Set up the reader buffer and varibles needed to write and
                // receive data from the remote stream
                char[] inputBuffer = new char[ 8192 ];
                IntHolder funcResult = new IntHolder(0);
                // copy the reader contents into the remote stream
                for ( ; ; ) {
                    int bytesRead = inputr.read( inputBuffer );
                    if ( bytesRead < 0 )
                    {
                        break;
                    }
                    // Partial reads are copied to an exact-length array so no stale chars from
                    // earlier reads are sent.
                    if ( bytesRead < inputBuffer.length )
                    {
                        char[] tempCharBuffer = new char[ bytesRead ];
                        System.arraycopy( inputBuffer, 0, tempCharBuffer, 0, bytesRead );
                        // Text from a Reader is always sent with line-end type 5.
                        m_rStream.setTextContents( tempCharBuffer, 5, funcResult );
                    } else {
                        m_rStream.setTextContents( inputBuffer, 5, funcResult );
                    }
                    // Setting this flag makes close copy the remote contents back to the local
                    // file.
                    m_streamWritten = true;
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * setContents.
    *
    * @param
    * @return
    * @exception
    */
    public void setContents( InputStream is ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                // Set up the reader buffer and varibles needed to write and
                // receive data from the remote stream
                byte[] inputBuffer = new byte[ 8192 ];
                IntHolder funcResult = new IntHolder(0);
                // copy the input stream contents into the remote stream
                for ( ; ; ) {
                    int bytesRead = is.read( inputBuffer );
                    if ( bytesRead < 0 )
                    {
                        break;
                    }
                    // Short reads are trimmed to their actual length before they are sent.
                    if ( bytesRead < inputBuffer.length )
                    {
                        byte[] tempBuffer = new byte[ bytesRead ];
                        System.arraycopy( inputBuffer, 0, tempBuffer, 0, bytesRead );
                        m_rStream.setByteContents( tempBuffer, funcResult );
                    } else {
                        m_rStream.setByteContents( inputBuffer, funcResult );
                    }
                    m_streamWritten = true;
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( IOException ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * truncate.
    *
    * @param
    * @return
    * @exception
    */
    public void truncate() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try
            {
                m_rStream.truncate();
                // The local file is truncated only after the remote truncate succeeds, so a remote
                // failure leaves both copies intact.
                if ( m_localRAFile != null ) {
                    m_localRAFile.setLength( 0 );
                }
            }
            catch ( NotesException ex ) {
                throw ex;
            }
            catch ( Exception ex )
            {
                String text = JavaString.getString( "local_stream_file_io_failed" );
                throw new NotesException( 4690, text, ex );
            }
        }
    }

    /**
    * write.
    *
    * @param
    * @return
    * @exception
    */
    public int write( byte[] inputBuffer ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            // An empty array returns 0 without marking the stream as written.
            if ( inputBuffer.length < 1 ) {
                return( 0 );
            }

            try
            {
                int totalBytes = 0;

                // Set up the reader buffer and varibles needed to write and
                // receive data from the remote stream
                byte[] streamBuffer = new byte[ 8192 ];
                IntHolder funcResult = new IntHolder(0);
                ByteArrayInputStream writeStream = new ByteArrayInputStream( inputBuffer );
                // copy the input bytes into the remote stream
                for ( ; ; )
                {
                    // Read a buffer from the stream
                    int bytesRead = writeStream.read( streamBuffer, 0, streamBuffer.length );
                    if ( bytesRead < 0 )
                    {
                        break;
                    }
                    if ( bytesRead < streamBuffer.length )
                    {
                        byte[] tempBuffer = new byte[ bytesRead ];
                        System.arraycopy( streamBuffer, 0, tempBuffer, 0, bytesRead );
                        // The return value adds up the counts the back end reports, which may
                        // differ from inputBuffer.length.
                        totalBytes += m_rStream.setByteContents( tempBuffer, funcResult );
                    } else {
                        totalBytes += m_rStream.setByteContents( streamBuffer, funcResult );
                    }
                    m_streamWritten = true;
                }
                return( totalBytes );
            }
            catch ( NotesException ex ) {
                throw ex;
            }
        }
    }

    /**
    * writeText.
    *
    * @param
    * @return
    * @exception
    */
    public int writeText( String inputBuffer ) throws NotesException
    {
        synchronized ( this )
        {
            // Text written without a line-end type uses type 5.
            return writeText( STR(inputBuffer), 5 );
        }
    }

    /**
    * writeText.
    *
    * @param
    * @return
    * @exception
    */
    public int writeText( String inputBuffer, int EOLType ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            // A null string is normalized before use, so the call does not fail on null.
            inputBuffer = STR(inputBuffer);

            // Determine the EOLType based on the platform
            if ( EOLType == 3 )
            {
                EOLType = m_localPlatformEOL;
            }

            try
            {
                int totalWritten;

                // Set up the reader buffer and varibles needed to write and
                // receive data from the remote stream
                char[] streamBuffer = new char[ 8192 ];
                IntHolder funcResult = new IntHolder(0);
                int strLength = inputBuffer.length();

                // copy the string into the remote stream, advancing by the
                // count the back-end reports as written
                for ( totalWritten = 0; totalWritten < strLength; ) {

                    int bytesLeft = strLength - totalWritten;

                    // The final partial chunk is sent at its exact length, and the loop ends right
                    // after it, whatever count is returned.
                    if ( bytesLeft < streamBuffer.length )
                    {
                        // Used if buffer is larger than the amount left
                        char[] tempBuffer = new char[bytesLeft];
                        inputBuffer.getChars( totalWritten, totalWritten+bytesLeft, tempBuffer, 0 );
                        totalWritten += m_rStream.setTextContents( tempBuffer, EOLType, funcResult );
                        m_streamWritten = true;
                        break;
                    }
                    // Used if at least a full buffer is left to be written
                    else
                    {
                        inputBuffer.getChars( totalWritten, totalWritten+streamBuffer.length, streamBuffer, 0 );
                        totalWritten += m_rStream.setTextContents( streamBuffer, EOLType, funcResult );
                        m_streamWritten = true;
                    }
                }
                // The returned value is the total count the back end reports for all chunks.
                return( totalWritten );
            }
            catch ( NotesException ex ) {
                throw ex;
            }
        }
    }

    /**
    * getBytes().
    *
    * @param
    * @return  int
    * @exception
    */
    public int getBytes() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            try {
                return( m_rStream.getBytes() );
            }
            catch (NotesException ex) {
                throw ex;
            }
        }
    }

    /**
    * getCharset
    *
    * @param
    * @return  String
    * @exception
    */
    public String getCharset() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();

            // The cached charset value is returned, as set by open or the last refresh, without a
            // round trip to the back end.
            return( m_streamDataV1_10.charset );
        }
    }

    /**
    * getPosition
    *
    * @param
    * @return  int
    * @exception
    */
    public int getPosition() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();
            try {
                return( m_rStream.getPosition() );
            }
            catch (NotesException ex) {
                throw ex;
            }
        }
    }

    /**
    * isEOS
    *
    * @param
    * @return  boolean
    * @exception
    */
    public boolean isEOS() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();
            try {
                return( m_rStream.isEOS() );
            }
            catch (NotesException ex) {
                throw ex;
            }
        }
    }

    /**
    * isReadOnly
    *
    * @param
    * @return  boolean
    * @exception
    */
    public boolean isReadOnly() throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();
            // This flag comes from the cached struct and is updated only by refreshMembers.
            return( m_streamDataV1_10.isReadOnly );
        }
    }

    /**
    * setPosition
    *
    * @param
    * @return
    * @exception
    */
    public void setPosition( int position ) throws NotesException
    {
        synchronized ( this )
        {
            checkValid();
            validateVersion( 1, 10 );
            validateMembers();
            try {
                m_rStream.setPosition( position );
            }
            catch (NotesException ex) {
                throw ex;
            }
        }
    }
}
