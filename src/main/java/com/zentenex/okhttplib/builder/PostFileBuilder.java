/*
 * Builds a multipart/form-data POST. Text fields from params go in first, in insertion order, then
 * every added file in the order addFile() was called. Files are kept in a list, so one field name
 * can carry several files. A repeated text field instead replaces its earlier value.
 */
package com.zentenex.okhttplib.builder;

import com.zentenex.okhttplib.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * multipart上传: addFile()加文件, addPart()加普通字段.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    private final List<FileInput> files = new ArrayList<>();

    public PostFileBuilder(OkHttpClient client) {
        super(client);
    }

    public PostFileBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * Text parts share the params map with putParams(), so both kinds end up as plain form-data
     * fields.
     */
    public PostFileBuilder addPart(String name, String value) {
        return putParams(name, value);
    }

    @Override
    public RequestCall builder() {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (FileInput input : files) {
            // Every file is labelled application/octet-stream whatever its real type. OkHttp reads
            // the file when it writes the body, not here.
            multipart.addFormDataPart(input.name, input.filename,
                    RequestBody.create(MediaType.parse("application/octet-stream"), input.file));
        }
        return new RequestCall(client, new Request.Builder().url(url), multipart.build());
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
