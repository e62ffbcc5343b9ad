/*
 * Reads a firmware image into memory, appends a one-byte XOR checksum and cuts the result into
 * blocks of 240 bytes, each split into chunks of 20 bytes for writing. loadFile must run first: it
 * fills the byte array, then splitIntoBlocks works out the block and chunk counts and builds the
 * nested array that getBlock hands out. Every count reported by the getters includes the checksum
 * byte. All state lives in fields, so a second loadFile call replaces the first file's data.
 */
package com.dallelin.blesdk.module.oad;

import android.util.Log;

import com.dallelin.blesdk.log.AppLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class OADFileUtils {

    /**
     * Bytes per chunk; each chunk is sent as one write.
     */
    private final int fileChunkSize = 20;
    /**
     * Bytes per full block, also returned to the updater as the patch length for all blocks but
     * the last.
     */
    private int fileBlockSize = 240;
    /**
     * Stays -1 until splitIntoBlocks has run.
     */
    private int numberOfBlocks = -1;

    public OADFileUtils() {
    }

    /**
     * Indexed as [block][chunk][byte]; null until a file has been loaded.
     */
    private byte[][][] blocks;

    private int totalChunkCount;
    private byte crc;
    private InputStream inputStream;
    private int bytesAvailable;
    private int chunksPerBlockCount;
    private byte[] bytes;

    /**
     * Returns false if the file can't be opened or read, true once the data has been split into
     * blocks.
     */
    public boolean loadFile(String fwPath) {
        try {
            inputStream = new FileInputStream(fwPath);
            // available() is taken as the whole file length; the array gets one spare slot at the
            // end for the checksum.
            bytesAvailable = inputStream.available();
            bytes = new byte[bytesAvailable + 1];//添加一个字节crc校验
            int off = 0;
            // read may return fewer bytes than asked for, so it loops until the array is full; -1
            // before that means the file held fewer bytes than reported.
            while (off < bytesAvailable) {
                int n = inputStream.read(bytes, off, bytesAvailable - off);
                if (n < 0) {
                    throw new IOException("firmware file ended early");
                }
                off += n;
            }
            // The checksum is computed before it is stored, so it covers the file bytes only.
            crc = getCrc();
            bytes[bytesAvailable] = crc;
            if (inputStream != null) {
                inputStream.close();
            }
            splitIntoBlocks();
            AppLog.d("crc:" + crc + "bytes:" + Arrays.toString(bytes) + "totalChunkCount:" + totalChunkCount);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public int getNumberOfBytes() {
        return bytes.length;
    }

    /**
     * Example with a 480-byte file, so 481 bytes with the checksum: chunksPerBlockCount = ceil(240
     * / 20) = 12 and numberOfBlocks = ceil(481 / 240) = 3, the last block holding one byte in one
     * chunk, for 25 chunks in all.
     */
    public void splitIntoBlocks() {
        int i = fileBlockSize;
        double blockSize = i;
        chunksPerBlockCount = (int) Math.ceil(blockSize / (double) fileChunkSize);
        double byteCount = bytes.length;
        numberOfBlocks = (int) Math.ceil(byteCount / (double) fileBlockSize);
        initBlocks();
    }

    private void initBlocksSuota() {
        int chunkoffset;
        int blockoffset;

        int currentchunksize;
        int currentblocksize;

        int currentblockcount;
        int currentchunkcount;

        int totalchunkcount = 0;
        blocks = new byte[numberOfBlocks][][];//[blockcount][chunkcount][chunksize]

        for (blockoffset = 0, currentblockcount = 0; currentblockcount < numberOfBlocks; currentblockcount++) {
            currentblocksize = fileBlockSize;
            if (currentblockcount + 1 == numberOfBlocks) {
                // The last block holds only the rest: 1001 - 4 * 240 = 41 bytes, sent as chunks
                // of 20, 20 and 1 (a whole block when the bytes fill whole blocks).
                currentblocksize = bytes.length - currentblockcount * fileBlockSize;
            }
            double chunkcount = currentblocksize;
            blocks[currentblockcount] = new byte[(int) Math.ceil(chunkcount / (double) fileChunkSize)][];
            for (chunkoffset = 0, currentchunkcount = 0; chunkoffset < currentblocksize; currentchunkcount++) {
                currentchunksize = fileChunkSize;
                // A chunk that would run past the data is cut to the bytes that remain.
                if (blockoffset + fileChunkSize > bytes.length) {
                    currentchunksize = bytes.length - blockoffset;
                } else if (chunkoffset + fileChunkSize > currentblocksize) {
                    currentchunksize = fileBlockSize % fileChunkSize;
                }
                Log.d("chunk", "total bytes: " + bytes.length + ", offset: " + blockoffset + ", block: " + currentblockcount + ", chunk: " + (currentchunkcount + 1) + ", blocksize: " + currentblocksize + ", chunksize: " + currentchunksize);
                blocks[currentblockcount][currentchunkcount] = Arrays.copyOfRange(bytes, blockoffset, blockoffset + currentchunksize);
                totalchunkcount++;
                chunkoffset += fileChunkSize;
                blockoffset += currentchunksize;
            }
        }
        totalChunkCount = totalchunkcount;
    }

    private void initBlocks() {
        initBlocksSuota();
    }

    //获取block的值
    public byte[][] getBlock(int blockIndex) {
        if (blocks != null) {
            return blocks[blockIndex];//返回一个两位数组，第一层为Chunk，第二层为Chunk里的值，见初始化initBlocksSuota最后一个循环
        } else {
            return null;
        }
    }

    public int getNumberOfBlocks() {
        return numberOfBlocks;
    }

    public int getChunksPerBlockCount() {
        return chunksPerBlockCount;
    }

    public int getTotalChunkCount() {
        return totalChunkCount;
    }

    /**
     * XOR of every file byte; for bytes 0x01 and 0x03 the result is 0x02.
     */
    private byte getCrc() throws IOException {
        byte crc = 0x00;
        for (int i = 0; i < bytesAvailable; i++) {
            crc = (byte) (crc ^ (Byte.valueOf(bytes[i]).intValue()));
        }
        AppLog.d("crc: " + String.format("%#10x", crc));
        return crc;
    }
}
