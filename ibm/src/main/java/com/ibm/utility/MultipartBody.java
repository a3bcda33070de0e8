package com.ibm.utility;

import java.io.ByteArrayOutputStream;

import javax.ws.rs.core.StreamingOutput;

import com.ibm.websphere.jaxrs20.multipart.IMultipartBody;

/**
 * A multipart/form-data body: the encoded parts are written into it, and sent as its output.
 */
public class MultipartBody extends ByteArrayOutputStream implements IMultipartBody {

	public StreamingOutput getOutputStream() {
		// toByteArray copies the buffer now, so parts written after this call are not sent.
		byte[] content = toByteArray();
		return out -> out.write(content);
	}
}
