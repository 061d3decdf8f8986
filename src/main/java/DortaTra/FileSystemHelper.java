package DortaTra;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

class FileSystemHelper implements PlatformHelper
{
   public void applyReceiveBuffer(Socket socket, int size) throws SocketException
   {
      if (size > 2048)
      {
         socket.setReceiveBufferSize(size);
      }
   }
   
   public void applySendBuffer(Socket socket, int size) throws SocketException
   {
      if (size > 2048)
      {
         socket.setSendBufferSize(size);         
      }
   }     
   
   public File createTempFile() throws ProcessException
   {
      return createTempFile(null);
   }
   
   public File createTempFile(String directory) throws ProcessException
   {
      try
      {
         File dir = null;
         if (directory != null && directory.length() > 0)
         {
            dir = new File(directory);
            if (!dir.exists())
            {
               dir = null;
            }
         }
         return File.createTempFile("ipw", null, dir);
      }
      catch (IOException exc)
      {
         throw new ProcessException(285, "Error creating temporary file: " + ProcessException.messageOf(exc));
      }      
   }
   
   public File[] listRoots()
   {
      return File.listRoots();
   }
   
   public RandomAccessFile createRandomAccessFile(String fileName, long size)
      throws IOException
   {
      RandomAccessFile file = new RandomAccessFile(fileName, "rw");
      file.seek(size);
      file.setLength(size);
      return file;
   }   
}
