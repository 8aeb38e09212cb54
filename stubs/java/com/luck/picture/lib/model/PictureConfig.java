// Stand-in for PictureSelector 1.5.7 (com.luck.picture.lib.model.PictureConfig), written from the
// app's callers: a dialog lists the image files on the device's storage; the ticked ones go to the
// callback with their paths.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }

    private static final PictureConfig INSTANCE = new PictureConfig();

    private FunctionOptions options = new FunctionOptions();

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    // The original returned the shot through onActivityResult (request code 6), which the app
    // never reads; the stand-in only opens the device's camera app.
    public void startOpenCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 6);
    }

    /**
     * The library opens its own image-grid screen, while this stub only lists file names in a
     * dialog. It finds .jpg, .jpeg and .png files directly in the storage root and anywhere below
     * its Pictures and DCIM folders.
     */
    public void openPhoto(final Activity activity, final OnSelectResultCallback callback) {
        File root = Environment.getExternalStorageDirectory();
        final List<File> files = new ArrayList<>();
        collect(root, false, files);
        collect(new File(root, Environment.DIRECTORY_PICTURES), true, files);
        collect(new File(root, Environment.DIRECTORY_DCIM), true, files);
        if (files.isEmpty()) {
            Toast.makeText(activity, "没有找到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        final boolean single = options.selectMode == FunctionOptions.MODE_SINGLE;
        final int max = single ? 1 : options.maxSelectNum;
        final boolean[] checked = new boolean[names.length];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择图片");
        if (single) {
            builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Arrays.fill(checked, false);
                    checked[which] = true;
                }
            });
        } else {
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    int count = 0;
                    for (boolean c : checked) {
                        if (c) count++;
                    }
                    if (isChecked && count > max) {
                        checked[which] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                        Toast.makeText(activity, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final List<LocalMedia> result = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        result.add(new LocalMedia(files.get(i).getAbsolutePath()));
                    }
                }
                if (result.isEmpty()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (single) {
                            callback.onSelectSuccess(result.get(0));
                        } else {
                            callback.onSelectSuccess(result);
                        }
                    }
                });
            }
        });
        builder.show();
    }

    private static void collect(File dir, boolean deep, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (deep) {
                    collect(file, true, out);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(file);
            }
        }
    }
}
