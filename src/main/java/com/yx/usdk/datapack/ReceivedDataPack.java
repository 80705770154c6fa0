/*
 * Holds a packet that has already been received. It keeps the header and body bytes as given
 * instead of encoding or encrypting them, and it marks itself as a response. setData also decodes
 * the body into text with the platform default charset, and getText returns that text.
 */
package com.yx.usdk.datapack;

public class ReceivedDataPack extends DataPack {

    private byte[] headerBytes = null;

    private byte[] bodyBytes = null;

    private String text = "";

    public ReceivedDataPack() {
        super();
        isResponse = true;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setData(byte[] data) {
        this.bodyBytes = data;
        text = new String(data);
    }

    public void setHeaderBytes(byte[] headerBytes) {
        this.headerBytes = headerBytes;
    }

    @Override
    public byte[] getHeaderBytes() {
        return headerBytes;
    }

    @Override
    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    @Override
    public int getHeaderLength() {
        return getHeaderBytes() == null ? 0 : getHeaderBytes().length;
    }

    @Override
    public int getBodyLength() {
        return getBodyBytes() == null ? 0 : getBodyBytes().length;
    }
}
