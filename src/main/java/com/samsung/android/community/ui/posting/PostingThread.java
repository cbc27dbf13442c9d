/*
 * Publishes a board post from a background thread, uploading any new attachments first. It waits
 * for the supplied executor to drain, then counts the attachments whose path lacks a fixed prefix.
 * If there are any, it fetches upload credentials and uploads each of them, recording a remote
 * directory and hashed name on each file. When the success count reaches the total, posting()
 * runs. posting() turns those fields into web-file records and either updates or creates the post.
 * Each stage reports progress or failure to the caller's Handler as MESSAGE_* codes, with the
 * failure reason in arg1.
 */
package com.samsung.android.community.ui.posting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.DeviceInfoVO;
import com.samsung.android.community.network.model.community.PostingBoardResponseVO;
import com.samsung.android.community.network.model.community.PostingBoardVO;
import com.samsung.android.community.network.model.community.WebFileVO;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.s3.S3Client;
import com.samsung.android.voc.beta.common.network.http.s3.S3CredentialVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFileList;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.FileUtil;
import com.samsung.android.voc.beta.common.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PostingThread extends Thread {

    private PostingBoardVO mPostingBoardVO;
    private AttachmentFileList mAttachedFileList;
    private AttachmentFileList mRemovedWebFileList;
    private boolean mIsEditionMode;
    private int mBoardTopicId;
    private String mCallerPackageName;

    private ThreadPoolExecutor mThreadPoolExecutor;

    private Context mContext;
    private Handler mHandler;

    /**
     * Set in run() to the number of attachments that need uploading; it is compared with
     * mUploadedFileCount to decide when to post.
     */
    public int mTotalUploadFileCount;
    /**
     * Counts upload successes in the upload callbacks; it is reset to zero in run() before any
     * upload starts.
     */
    private int mUploadedFileCount;

//    Thread Messages
    public static final int MESSAGE_UPLOAD = 0x01;
    /**
     * Sent once for each finished upload, so the receiver can compare the count with
     * mTotalUploadFileCount to show progress.
     */
    public static final int MESSAGE_UPLOAD_SUCCESS = 0x02;
    public static final int MESSAGE_POSTING = 0x03;
    public static final int MESSAGE_POSTING_SUCCESS = 0x04;
    public static final int MESSAGE_POSTING_FAIL = 0x05;

    /**
     * Values for arg1 of a MESSAGE_POSTING_FAIL message; they share numbers with the message codes
     * but are read from a different field.
     */
    public static final int POSTING_FAIL_FORBIDDEN = 0x01;
    public static final int POSTING_FAIL_NETWORK = 0x02;
    public static final int POSTING_FAIL_SERVER = 0x03;
    /**
     * Lazily filled cache for decodeString, with slots 0 to 3 used by run() and uploadFile().
     */
    public static final String[] decodedStrings = new String[4];

    PostingThread(Context context, ThreadPoolExecutor threadPoolExecutor, PostingBoardVO postingVO,
                  AttachmentFileList attachedFileList, AttachmentFileList removedWebFileList, boolean isEditionMode, int boardTopicId, String callerPackageName, Handler handler) {

        mContext = context;
        mThreadPoolExecutor = threadPoolExecutor;
        mPostingBoardVO = postingVO;
        mAttachedFileList = attachedFileList;
        mRemovedWebFileList = removedWebFileList;
        mIsEditionMode = isEditionMode;
        mBoardTopicId = boardTopicId;
        mCallerPackageName = callerPackageName;
        mHandler = handler;
    }

    /**
     * Builds the web-file list from the state left by the uploads, then sends the create or update
     * request and reports the outcome through the handler.
     */
    private void posting() {
        ArrayList<AttachmentFile> attachedFileArrayList = new ArrayList<>();
        attachedFileArrayList.addAll(mAttachedFileList.getAttachedFiles());
        // Removed web files are merged in so that their delete flags reach the server together
        // with the new uploads.
        attachedFileArrayList.addAll(mRemovedWebFileList.getAttachedFiles());
        if (attachedFileArrayList.size() > 0) {
            mPostingBoardVO.webFiles = new ArrayList<>();

            int i = 0;

            while (i < attachedFileArrayList.size()) {
                AttachmentFile attachmentFile = attachedFileArrayList.get(i);

                // Local files and web files marked for deletion become records; web files with a
                // zero delete flag are left out of the request.
                if (!attachmentFile.isWebFile() || attachmentFile.deleteFlag != 0){
                    WebFileVO webFileVO = new WebFileVO();

                    webFileVO.directory = attachmentFile.webDirectory;
                    webFileVO.hashedName = attachmentFile.hashedFileName;
                    // The resized copy is preferred, matching the file uploadFile() sent, so the
                    // extension and MIME type describe the uploaded bytes.
                    if (attachmentFile.resizePath != null) {
                        webFileVO.extension = FileUtil.getFileExtension(attachmentFile.resizePath);
                        webFileVO.orinalName = FileUtil.getFileName(attachmentFile.resizePath);
                    } else {
                        webFileVO.extension = FileUtil.getFileExtension(attachmentFile.path);
                        webFileVO.orinalName = FileUtil.getFileName(attachmentFile.path);
                    }
                    webFileVO.width = attachmentFile.width;
                    webFileVO.height = attachmentFile.height;
                    webFileVO.size = attachmentFile.size;
                    webFileVO.orientation = attachmentFile.orientation;
                    webFileVO.mimeType = FileUtil.getMimeType(webFileVO.extension);

                    // For files that were just uploaded, these keep whatever AttachmentFile holds;
                    // for deleted web files they identify the server-side entry.
                    webFileVO.id = attachmentFile.webFileId;
                    webFileVO.deleteFlag = attachmentFile.deleteFlag;

                    mPostingBoardVO.webFiles.add(webFileVO);
                }

                i++;
            }
        }

        // Sent before the request, so the UI can switch from upload progress to posting progress.
        mHandler.sendEmptyMessage(MESSAGE_POSTING);

        // Edit mode updates the existing post by topic id; otherwise a new post is created
        // together with device details and the caller package.
        if (mIsEditionMode) {
            CommunityClient.getInstance().updateBoard(mBoardTopicId, mPostingBoardVO, new BaseListener<Boolean>() {
                private final String[] logStrings = new String[2];

                @Override
                public void onFail(ErrorCode errorCode, String errorString) {
                    Log.debug(PostingThread.this, decodeString(logStrings, 1, "".toCharArray(), new char[]{}) + errorCode.toString());
                    sendPostingFailMessage(errorCode);
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, Boolean data) {
                    Log.debug(PostingThread.this, decodeString(logStrings, 0, "".toCharArray(), new char[]{}) + data);
                    mHandler.sendEmptyMessage(MESSAGE_POSTING_SUCCESS);
                }
            });

        }

        else {

            DeviceInfoVO deviceInfoVO;

            // Without a Context the device info comes from the no-argument constructor, so fields
            // that need a Context may be absent.
            if (mContext != null) {
                deviceInfoVO = new DeviceInfoVO(mContext);
            } else {
                deviceInfoVO = new DeviceInfoVO();
            }
            Log.debug(this, deviceInfoVO.toString());

            CommunityClient.getInstance().postBoard(mPostingBoardVO, deviceInfoVO, mCallerPackageName, new BaseListener<PostingBoardResponseVO>() {
                private final String[] logStrings = new String[2];

                @Override
                public void onFail(ErrorCode errorCode, String errorString) {

                    Log.debug(PostingThread.this, decodeString(logStrings, 1, "".toCharArray(), new char[]{}) + errorCode.toString());
                    sendPostingFailMessage(errorCode);
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, PostingBoardResponseVO data) {


                    Log.debug(PostingThread.this, decodeString(logStrings, 0, "".toCharArray(), new char[]{}) + data);
                    mHandler.sendEmptyMessage(MESSAGE_POSTING_SUCCESS);
                }
            });

        }

    }

    /**
     * XORs each char of w in place with the key, restarting the key from its start when it runs
     * out; with key "ab" and w of length 3, the keys used are a, b, a. The same array w is
     * returned.
     */
    static char[] xorChars(char[] w, char[] s) {
        int o = -1;
        int F = 0;
        while (++o < w.length) {
            w[o] ^= s[F++];
            if (F >= s.length)
                F = 0;
        }
        return w;
    }

    // Returns the cached string at the given index, decoding it on first use.
    static String decodeString(String[] cache, int index, char[] data, char[] key) {
        // A null slot means not yet decoded; after the first call, later calls return the interned
        // string without touching data again.
        String decoded = cache[index];
        if (decoded == null) {
            decoded = new String(xorChars(data, key)).intern();
            cache[index] = decoded;
        }
        return decoded;
    }

    /**
     * Maps a client error onto a fail reason. For example, CLIENT_ERROR_USER_FORBIDDEN gives
     * POSTING_FAIL_FORBIDDEN, UNKNOWN_ERROR gives POSTING_FAIL_NETWORK, and any other code gives
     * POSTING_FAIL_SERVER.
     */
    private void sendPostingFailMessage(ErrorCode errorCode) {

        Message msg = new Message();
        msg.what = MESSAGE_POSTING_FAIL;

        if (errorCode == ErrorCode.CLIENT_ERROR_USER_FORBIDDEN) {
            msg.arg1 = POSTING_FAIL_FORBIDDEN;
        } else if (errorCode == ErrorCode.UNKNOWN_ERROR){
            msg.arg1 = POSTING_FAIL_NETWORK;
        } else {
            msg.arg1 = POSTING_FAIL_SERVER;
        }

        mHandler.sendMessage(msg);
    }

    /**
     * Uploads one attachment and, on the last success, starts posting; a failure sends
     * MESSAGE_POSTING_FAIL with NETWORK, and posting() is not reached from that upload.
     */
    private void uploadFile(AttachmentFile attachmentFile, S3CredentialVO s3CredentialVO) {
        String filePath;

        if (attachmentFile.resizePath != null) {
            filePath = attachmentFile.resizePath;
        } else {
            filePath = attachmentFile.path;
        }

        String countryCode = CommonData.getInstance().getCountryCode();
        // The directory is the country code, then a separator only when the code is non-empty,
        // then the current date formatted in Locale.US; with an empty code the path starts
        // directly with the date.
        String webPath = countryCode + ((countryCode.equals("") ? "" : decodeString(decodedStrings, 2, "".toCharArray(), new char[]{}))) + new SimpleDateFormat(decodeString(decodedStrings, 1, "".toCharArray(), new char[]{}), Locale.US).format(new Date());
        // A random UUID gives each remote file a unique name whatever the local file is called.
        String fileNameWithoutExtension = UUID.randomUUID().toString();
        String fileExtension = FileUtil.getFileExtension(filePath);

        // These are stored on the shared AttachmentFile so that posting() can later copy them into
        // the WebFileVO.
        attachmentFile.webDirectory = webPath;
        attachmentFile.hashedFileName = fileNameWithoutExtension;
        S3Client.getInstance().uploadFile(filePath, webPath, fileNameWithoutExtension + decodeString(decodedStrings, 3, "".toCharArray(), new char[]{}) + fileExtension, FileUtil.getMimeType(fileExtension), s3CredentialVO, new BaseListener<String>() {
            private final String[] logStrings = new String[2];

            @Override
            public void onFail(ErrorCode errorCode, String errorString) {
                Log.debug(PostingThread.this, decodeString(logStrings, 1, "".toCharArray(), new char[]{}) + errorString);

                Message msg = new Message();
                msg.what = MESSAGE_POSTING_FAIL;
                msg.arg1 = POSTING_FAIL_NETWORK;

                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(BaseResponseVO.Result result, String data) {
                Log.debug(PostingThread.this, decodeString(logStrings, 0, "".toCharArray(), new char[]{}) + result);

                mUploadedFileCount++;
                mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);

                // Equality is reached once, when the final expected upload succeeds, so posting()
                // is triggered once per run.
                if (mTotalUploadFileCount == mUploadedFileCount) {
                    // Posting runs on its own thread after a 300 ms pause rather than inside the
                    // upload callback; an interrupted sleep is logged and posting still goes
                    // ahead.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(300);
                            } catch (InterruptedException e) {
                                Log.warning(PostingThread.this, e);
                            }
                            posting();
                        }
                    }.start();
                }


            }
        });
    }

    @Override
    public void run() {

        super.run();
        // Stops new tasks and waits up to 30 seconds for submitted ones before the attachment list
        // is read; on timeout or interruption it carries on anyway.
        mThreadPoolExecutor.shutdown();
        try {
            mThreadPoolExecutor.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.debug(e);
        }

        mTotalUploadFileCount = 0;

        int i = 0;
        while (i < mAttachedFileList.size()) {
            // Only paths without this prefix count as needing upload, and the same test selects
            // the files uploaded in the credential callback.
            if (!mAttachedFileList.get(i).path.startsWith(decodeString(decodedStrings, 0, "".toCharArray(), new char[]{})))
                mTotalUploadFileCount++;

            i++;
        }
        if (mTotalUploadFileCount > 0) {
            mUploadedFileCount = 0;

            mHandler.sendEmptyMessage(MESSAGE_UPLOAD);

            // One credential fetch is shared by every upload; if it fails, the failure is reported
            // and nothing is uploaded or posted.
            CommunityClient.getInstance().getS3Credential(new BaseListener<S3CredentialVO>() {
                private final String[] credentialStrings = new String[2];

                @Override
                public void onFail(ErrorCode errorCode, String errorString) {
                    Log.debug(PostingThread.this, decodeString(credentialStrings, 1, "".toCharArray(), new char[]{}) + errorCode.toString());
                    sendPostingFailMessage(errorCode);
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, S3CredentialVO data) {
                    int index = 0;
                    while (index < mAttachedFileList.size()) {
                        AttachmentFile attachmentFile = mAttachedFileList.get(index);

                        if (!attachmentFile.path.startsWith(decodeString(credentialStrings, 0, "".toCharArray(), new char[]{})))
                            uploadFile(attachmentFile, data);

                        index++;
                    }
                }
            });
        } else {
            // With nothing to upload, it posts at once, still sending any existing web files
            // flagged for deletion.
            posting();
        }
    }
}
