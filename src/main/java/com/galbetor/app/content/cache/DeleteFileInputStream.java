package com.galbetor.app.content.cache;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 继承自{@link FileInputStream},在{@link #close()}时回调{@link CloseListener}。
 */
@Deprecated public class DeleteFileInputStream extends FileInputStream {
    /**
     * May be null, in which case close only closes the file.
     */
    private CloseListener closeListener;

    /**
     * Creates a {@code FileInputStream} by opening a connection to an actual
     * file, the file named by the path {@code name} in the file system.  A new
     * {@code FileDescriptor} object is created to represent this file
     * connection.
     * <p>
     * <p>First, if there is a security manager, its {@code checkRead}
     * method is called with the {@code name} argument
     * as its argument.
     * <p>
     * <p> If the named file does not exist, is a directory rather than a regular
     * file, or for some other reason cannot be opened for reading then a
     * {@code FileNotFoundException} is thrown.
     *
     * @param name
     *         the system-dependent file name.
     * @throws FileNotFoundException
     *         if the file does not exist,
     *         is a directory rather than a regular file,
     *         or for some other reason cannot be opened for reading.
     */
    public DeleteFileInputStream(@NonNull String name, CloseListener closeListener) throws FileNotFoundException {
        super(name);
        this.closeListener = closeListener;
    }

    /**
     * Creates a {@code FileInputStream} by opening a connection to an actual
     * file, the file named by the {@code File} object {@code file} in the file
     * system.  A new {@code FileDescriptor} object is created to represent this
     * file connection.
     * <p>
     * <p>First, if there is a security manager, its {@code checkRead} method
     * is called with the path represented by the {@code file} argument as its
     * argument.
     * <p>
     * <p>If the named file does not exist, is a directory rather than a regular
     * file, or for some other reason cannot be opened for reading then a
     * {@code FileNotFoundException} is thrown.
     *
     * @param file
     *         the file to be opened for reading characters from.
     * @throws FileNotFoundException
     *         if the file does not exist,
     *         is a directory rather than a regular file,
     *         or for some other reason cannot be opened for reading.
     * @see SecurityManager#checkRead(FileDescriptor)
     */
    public DeleteFileInputStream(@NonNull File file, CloseListener closeListener) throws FileNotFoundException {
        super(file);
        this.closeListener = closeListener;
    }

    /**
     * Creates a {@code FileInputStream} by using the file descriptor
     * {@code fdObj}, which represents an existing connection to an
     * actual file in the file system.
     * <p>
     * <p> If there is a security manager, its {@code checkRead} method is
     * called with the file descriptor {@code fdObj} as its argument to
     * see if it's ok to read the file descriptor. If read access is denied
     * to the file descriptor a {@code SecurityException} is thrown.
     * <p>
     * <p> If {@code fdObj} is null then a {@code NullPointerException}
     * is thrown.
     * <p>
     * <p> This constructor does not throw an exception if {@code fdObj}
     * is {@link java.io.FileDescriptor#valid() invalid}.
     * However, if the methods are invoked on the resulting stream to attempt
     * I/O on the stream, an {@code IOException} is thrown.
     *
     * @param fdObj
     *         the file descriptor to be opened for reading.
     */
    public DeleteFileInputStream(@NonNull FileDescriptor fdObj, CloseListener closeListener) {
        super(fdObj);
        this.closeListener = closeListener;
    }

    /**
     * Closes this file input stream and releases any system resources
     * associated with the stream, then notifies the close listener.
     * <p>
     * <p> If this stream has an associated channel then the channel is closed
     * as well.
     *
     * @throws IOException
     *         if an I/O error occurs.
     */
    @Override
    public void close() throws IOException {
        // The file is closed before the listener runs, so a listener that deletes the file is not
        // deleting one that is still open. If super.close throws, the listener is not called.
        // Closing the stream again calls the listener again.
        super.close();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * onClose takes no arguments, so an implementation must capture whatever it acts on, such as
     * the file to delete.
     */
    public interface CloseListener {
        void onClose();
    }
}
