/*
 * Runs JSON POST requests on a ten-thread pool and reports every outcome back through the supplied
 * Handler. getData hands the request packet to a worker thread. That thread writes the UTF-8 body,
 * reads a 200 response (gunzipping it when the server declares gzip) and fills a
 * BaseResponsePacket. The packet travels as Message.obj, so handling code runs on the Handler's
 * thread.
 */
package netbase;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * 功能描述: HTTP客户端
 */
public class AsyncHttpClient {

	private Handler mHandler;
	/**
	 * Thirty seconds, applied separately to the connect phase and the read phase.
	 */
	private int mTimeOut = 30 * 1000;
	private ExecutorService mThreadPool = null;

	public AsyncHttpClient(Handler handler) {
		mThreadPool = Executors.newFixedThreadPool(10);
		mHandler = handler;
	}


	/**
	 * Returns false without queuing when the pool is shut down or the packet is null; true only
	 * means the work was queued, and the result arrives later on the Handler.
	 */
	public boolean getData(final BaseRequestPacket baseRequestPacket) {

		if (mThreadPool.isShutdown()) {
			return false;
		}

		if (baseRequestPacket == null) {
			return false;
		}

		mThreadPool.execute(new Runnable() {
			public void run() {

				HttpURLConnection httpUrlConnection = null;
				BaseResponsePacket responsePacket = null;
				Message message = null;
				String output = null;
				byte[] writebytes = null;
				DataOutputStream dos = null;

				responsePacket = new BaseResponsePacket();
				message = Message.obtain();
				// Links the response to its request so the Handler side can reach the callback and
				// context that made the call.
				responsePacket.mBaseRequestPacket = baseRequestPacket;

				try {
					URL url = new URL(baseRequestPacket.mUrl);
					Log.v("请求的URL", baseRequestPacket.mUrl);
					// 设置连接属性
					httpUrlConnection = (HttpURLConnection) url
							.openConnection();
					httpUrlConnection.setConnectTimeout(mTimeOut);// 使用默认的连接超时时间
					httpUrlConnection.setReadTimeout(mTimeOut);// 使用默认的读取超时时间
					httpUrlConnection.setDoOutput(true);// 是否使用输出流以进行写数据
					httpUrlConnection.setDoInput(true);// 是否使用输入流读取数据
					httpUrlConnection.setRequestMethod("POST");// 使用POST方式提交
					httpUrlConnection.setUseCaches(false);
					httpUrlConnection.setInstanceFollowRedirects(true);
					httpUrlConnection.setRequestProperty("Content-Type",
							"application/json;charset=utf-8");
					// Content-Length counts UTF-8 bytes, not characters: {"a":"中"} is 9 characters
					// but 11 bytes.
					writebytes = baseRequestPacket.mRequestJson.toString()
							.getBytes("utf-8");
					httpUrlConnection.setRequestProperty("Content-Length",
							String.valueOf(writebytes.length));
					// 连接
					httpUrlConnection.connect();
					dos = new DataOutputStream(
							httpUrlConnection.getOutputStream());
					dos.write(writebytes);
					dos.flush();
					dos.close();
					// Only 200 counts as success; any other code, even another 2xx, takes the
					// failure branch.
					if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						try {
							// The header is trimmed and compared case-insensitively, so " GZIP "
							// also selects the gzip path.
							if (httpUrlConnection.getContentEncoding() != null
									&& httpUrlConnection
											.getContentEncoding().trim()
											.length() > 0
									&& httpUrlConnection
											.getContentEncoding().trim()
											.equalsIgnoreCase("gzip")) {
								output = new String(
										decompress(httpUrlConnection
												.getInputStream()));

							} else {
								output = inputStream2String(httpUrlConnection
										.getInputStream());
							}
							Log.v("链接成功", "Y");
							responsePacket.mAckOk = true;
							responsePacket.mResponseJson = output;
						} catch (Exception e) {
							responsePacket.mAckOk = false;
							responsePacket.mError = e.toString();
							Log.v("链接失败", e.toString());
						}

					} else {
						responsePacket.mAckOk = false;
						responsePacket.mError = "连接服务器失败";
						// mErrCode is set only here; exception paths leave it at 0, so a nonzero
						// value means the server answered with a non-200 status.
						responsePacket.mErrCode = httpUrlConnection
								.getResponseCode();
						Log.v("返回失败", "连接服务器失败"
								+ httpUrlConnection.getResponseCode());
					}
				} catch (Exception e) {
					responsePacket.mAckOk = false;
					responsePacket.mError = e.toString();
					Log.v("连接异常", e.toString());
				} finally {
					if (httpUrlConnection != null) {
						httpUrlConnection.disconnect();
					}
					// Runs on every path, so the Handler gets exactly one message per queued
					// request, whether it succeeded or failed.
					message.obj = responsePacket;
					mHandler.sendMessage(message);
				}
			}
		});

		return true;
	}

	/**
	 * 将输入流中的gzip内容进行解压缩。使用完后，数据流将被关闭。
	 * 
	 * @param is
	 *            输入流。
	 * @return 解压缩后的bytes类型数据。
	 * @throws Exception
	 */
	private byte[] decompress(InputStream is) throws Exception {
		// Copies in 1024-byte chunks until end of stream, then closes both the gzip wrapper and
		// the original stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream gis = new GZIPInputStream(is);
		byte[] data = new byte[1024];
		int count;
		while ((count = gis.read(data, 0, 1024)) != -1) {
			baos.write(data, 0, count);
		}
		gis.close();
		byte[] result = baos.toByteArray();
		baos.flush();
		baos.close();
		is.close();

		return result;
	}

	/**
	 * 将输入流转换成字符串。
	 * 
	 * @param inStream
	 *            输入流。
	 * @return 字符串型数据。
	 * @throws IOException
	 */
	private String inputStream2String(InputStream inStream) throws IOException {

		BufferedReader inReader = new BufferedReader(
				new InputStreamReader(inStream));
		StringBuffer strOutput = new StringBuffer();
		String line;

		// readLine strips line terminators and the lines are appended directly, so the returned
		// text has no line breaks.
		while ((line = inReader.readLine()) != null) {
			strOutput.append(line);
		}

		return strOutput.toString();
	}

}
