/*
 * Lets the user pick a new profile picture, preview it and upload it for the id passed in the
 * intent. Tapping the image requests storage and camera permissions, then opens the gallery and
 * reveals the upload button. The result handler shows the bitmap and sets the shared file field,
 * which the upload button reads. The upload sends that file as a multipart image part and closes
 * the screen on success or on a network failure.
 */
package com.ixrevel.app.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrevel.app.AllModels.ModelDataList.DataListModel;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.BaseActivity;
import com.ixrevel.app.Permissions;
import com.ixrevel.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeProfilePicture extends BaseActivity {
    private static final int CAPTURE_REQUEST_CODE = 0;
    private static final int SELECT_REQUEST_CODE = 1;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private TextView changePic, back;
    private ImageView imageView;
    private String id;

    ProgressDialog pd;

    /**
     * Set by onActivityResult and read by the upload button; stays null until an image resolves to
     * a file.
     */
    File file = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile_picture);

        imageView = findViewById(R.id.prof_pic);
        changePic = findViewById(R.id.changePic);


        back = findViewById(R.id.back);
        id = getIntent().getStringExtra("id");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // requestAppPermissions comes from BaseActivity; the gallery opens only from its
                // granted callback.
                requestAppPermissions(perms, new Permissions.OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted() {
                        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK);
                        choosePictureIntent.setType("image/*");
                        choosePictureIntent.setFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(choosePictureIntent, SELECT_REQUEST_CODE);

                        // Shown as soon as the picker opens, before any image is chosen, so file
                        // can still be null when the button is tapped.
                        changePic.setVisibility(View.VISIBLE);
                    }
                });


            }
        });

        changePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditProfilePicture(file);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A capture result writes a PNG copy to the cache; a gallery result points file at the
        // image's own path.
        switch (requestCode) {
            case CAPTURE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Get image from extras
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    // Display image
                    imageView.setImageBitmap(bitmap);
                    // The name comes from Date.toString, which has one-second resolution. A second
                    // capture in the same second reuses the name and overwrites that file.
                    file = new File(getCacheDir(), "img_" + new Date().toString() + ".png");

                    try {

                        file.createNewFile();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 0 is ignored and the full bitmap
                        // is written.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
                break;
            case SELECT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                        // Display
                        imageView.setImageBitmap(bitmap);
                        String imagePath = getPath(uri);
                        // getPath returns null when the content resolver gives no cursor, which
                        // leaves file null.
                        file = imagePath == null ? null : new File(imagePath);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    public String getPath(Uri uri) {
        // Queries the DATA column for this uri and returns the value from the first row.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }


    private void getEditProfilePicture(File file) {
        // The dialog is shown first so both callbacks and the catch block can close it.
        pd = new ProgressDialog(ChangeProfilePicture.this);
        pd.setMessage("جـار التحميل...");
        pd.setCancelable(false);
        pd.show();
        try {

            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image",
                    file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));

            Client.getINSTANCE()
                    .getApi()
                    .getEditProfilePict(id, filePart)
                    .enqueue(new Callback<DataListModel>() {
                        @Override
                        public void onResponse(Call<DataListModel> call, Response<DataListModel> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(ChangeProfilePicture.this, "قـم بتحديث صفحتك الشخصية", Toast.LENGTH_LONG).show();
                                finish();
                                pd.dismiss();
                            } else {
                                Toast.makeText(ChangeProfilePicture.this, "حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<DataListModel> call, Throwable t) {

                            Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));
                            Toast.makeText(ChangeProfilePicture.this, "عطل في السيرفر حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            // An error response leaves the screen open for another try, but a
                            // network failure closes it.
                            finish();
                        }
                    });
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
            pd.hide();
        }
    }
}
