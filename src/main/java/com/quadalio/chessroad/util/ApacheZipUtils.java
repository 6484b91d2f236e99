/*
 * Packs a file or directory tree into a zip archive and unpacks an archive into a directory, using
 * the Apache Ant zip classes. The public zip opens the output stream and hands off to recursive
 * helpers. These add an entry ending in '/' for each folder, then stream each file in 2 KB chunks.
 * unzip walks the archive's entries, creates directories through FileIO.ensureDirExists and copies
 * each file entry out. Both public methods wrap failures in RuntimeException and close their
 * stream or archive in finally, ignoring errors from close.
 */
package com.quadalio.chessroad.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ApacheZipUtils {  
     
    /**
     * 缓冲区大小
     */
    private static final int BUFFER_SIZE = 2 * 1024;  
    
    /**
     * 默认相对于zip文件根节点目录（为空时）
     */
    private static final String BASE_ROOT = "";  
    
    /** 
     * 压缩文件 
     *  
     * @param src 源文件 
     * @param zipFileName 输出的压缩文件路径 
     */  
    public static void zip(File src, String zipFileName) {  
        ZipOutputStream zos = null ;
        try  {  
            // FileOutputStream truncates any existing file at zipFileName. If src yields nothing,
            // for instance a missing path, an archive with no entries is still written.
            zos = new ZipOutputStream( new FileOutputStream(zipFileName));  
            zip(src, zos);  
        } catch (Exception e)  {  
            throw new RuntimeException(e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception e) {
                }
            }
        }
    }  
    
    private static void zip(File src, ZipOutputStream zos) throws IOException {
        // The top directory itself gets no entry, so its children start at the archive root.
        // Example: src "docs" holding a.txt and sub/b.txt yields the entries a.txt, sub/ and
        // sub/b.txt.
        if (src.isFile()) {
            zip(zos, src, BASE_ROOT);
        } else {
            File[] files = src.listFiles();
            if (files != null) {
                for (File file : files) {
                    zip(zos, file, BASE_ROOT);
                }
            }
        }
    }
    
    /** 
     * 压缩文件 
     *
     * @param zos ZipOutputStream 
     * @param source 带压缩源文件
     * @param base 压缩路径中根节点（带/）
     * @throws IOException
     */  
    private static void zip(ZipOutputStream zos, File source, String base ) throws IOException {  
        // Anything that is neither a directory nor a regular file is skipped without error.
        if (source.isDirectory()) {
            compressDir(zos, source, base);  
        } else if (source.isFile()) {
            compressFile(zos, source, base); 
        }
    }
  
    /** 
     * 压缩文件夹
     *  
     * @param zos ZipOutputStream 
     * @param source 需要压缩的文件夹
     * @param base 压缩路径中根节点（带/）
     * @throws IOException
     */  
    private static void compressDir(ZipOutputStream zos, File source, String base) throws IOException {  
        // 级联目录  
        base = base + source.getName() + "/" ;  
        // 创建压缩实体 
        ZipEntry entry = new ZipEntry(base);  
        // 写入实体 
        zos.putNextEntry(entry);  
        // 获得文件列表
        File[] files = source.listFiles();  
        // 遍历文件列表
        if (files != null) {
            // Recursion passes the extended base, so nesting depth becomes path segments. The
            // directory entry written just before keeps empty folders in the archive.
            for (File file : files) {  
                // 递归调用  
                zip(zos, file, base);  
            }
        }
    }  
  
  
    /** 
     * 压缩文件
     *
     * @param zos ZipOutputStream 
     * @param file 输入流文件
     * @param basePathName 压缩文件到压缩流中的相对路径总根目录
     * @throws IOException 
     */  
    private static void compressFile(ZipOutputStream zos, File file, String basePathName)  throws IOException {  
        // 相对路径
        String fileName = basePathName + file.getName();  
        // 相对路径创建 
        ZipEntry entry = new ZipEntry(fileName);  
        // 写入实体 
        zos.putNextEntry(entry);  
        
        // 输入流  
        byte[] buffer = new byte[BUFFER_SIZE];
        // The entry opened above stays current until the next putNextEntry or the stream's close,
        // so every byte copied here belongs to this file.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // 流数据 
            int len;  
            while ( (len = fis.read(buffer) ) != -1 )  {  
                zos.write(buffer, 0, len);  
            }  
        } catch (IOException e) {
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }
    }  
 

     
    /** 
     * 解压zip文件 
     *  
     * @param src 压缩文件 
     * @param dest 输出路径
     */  
    public static void unzip(File src, String dest) {  
        ZipFile zipFile = null;  
        try  {  
         // Entry names are decoded with the GBK charset rather than the platform default.
         zipFile = new ZipFile(src, "GBK");  
         Enumeration enumeration = zipFile.getEntries();
         while(enumeration.hasMoreElements())  {  
             ZipEntry entry = (ZipEntry) enumeration.nextElement();  
             final String entryName = entry.getName();
             // 相对目录或者文件，windows和Linux目录格式不同。
             final File entryFile = new File(dest, entryName);
             // 跳过会解压到输出路径之外的实体
             if (!entryFile.getCanonicalPath().startsWith(new File(dest).getCanonicalPath() + File.separator)) {
                 // The separator appended to the destination path stops a sibling such as dest2
                 // from passing as inside dest. An entry like ../x.txt resolves outside and is
                 // skipped, as is an entry that resolves to dest itself.
                 continue;
             }
             // Directory entries are created even when empty. File entries also get their parent
             // created, since an archive need not list a folder before the files in it.
             if (entry.isDirectory()) {
                 FileIO.ensureDirExists(entryFile);
             } else {
                 // 创建上级父目录
                 FileIO.ensureDirExists(entryFile.getParentFile());
                 unzipFile(zipFile, entry, entryFile);
             }
         }
       } catch (Exception e)  {  
           throw new RuntimeException(e);
       } finally {  
          if (zipFile != null) {  
              try {
                  zipFile.close();
              } catch (Exception e2) {
              }
          }  
      }  
     }  
     
    /** 
     * 解压zip实体
     *  
     * @param zipFile 压缩文件
     * @param entry ZipEntry 
     * @param entryFile 输出文件
     */  
    private static void unzipFile(ZipFile zipFile, ZipEntry entry, File entryFile)  {  
        OutputStream os = null;
        InputStream is = null;  
         try  {  
               // The output file is opened, overwriting any existing one, before the entry stream.
               // A failure here or while copying surfaces from unzip as RuntimeException and can
               // leave a partial file.
               os = new FileOutputStream(entryFile);  
             is = zipFile.getInputStream(entry);  
             byte[] buf = new byte[BUFFER_SIZE];  
             int c;  
             while ( (c = is.read(buf)) != -1 )  {  
                os.write(buf, 0, c);  
             }  
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
    }  
}
