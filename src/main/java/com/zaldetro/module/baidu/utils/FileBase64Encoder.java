/*
 * Reads a file in fixed-size chunks and Base64-encodes one chunk per encode call. Call
 * setInputFile first, then call encode repeatedly until it returns null; the null return at end of
 * file also closes the stream.
 */
package com.zaldetro.module.baidu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 辅助类，用于file的base64编码
 * 推荐采用分块编码
 * 但要注意, 分块大小需是3的倍数, 以避免每块编码结尾需填补 '='
 */
public class FileBase64Encoder {
    /**
     * 3072*8 = 24576 bytes, which is 8192 groups of 3, so a full chunk encodes with no '='
     * padding.
     */
    private byte[] buffer = new byte[3072*8];
    private InputStream inputStream;

    public void setInputFile(File file) throws FileNotFoundException{
        inputStream = new FileInputStream(file);

    }

    /**
     * 对文件的下一块做base64, 并输出编码, 读到结尾或出错时关闭文件流
     * @return 编码好的字节数组
     */
    public byte[] encode(){
        byte[] base64Buffer = null;
        try {
            int readNumber =inputStream.read(buffer);
            if(readNumber == -1){
                 closeInputStream();
                return base64Buffer;
            }

            // Only the first readNumber bytes are encoded, and the DEFAULT flag wraps the output
            // with line breaks.
            base64Buffer = android.util.Base64.encode(buffer,0,readNumber,android.util.Base64.DEFAULT);
        } catch (IOException e) {
            //出现异常直接关闭inputStream
            closeInputStream();
            // IOException is rethrown unchecked, so callers of encode get a RuntimeException and
            // no checked exception.
            throw new RuntimeException(e);
        }
        return  base64Buffer;
    }

    private void closeInputStream() {
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
