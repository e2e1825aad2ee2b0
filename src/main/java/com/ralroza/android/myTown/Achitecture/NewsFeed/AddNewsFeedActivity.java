/*
 * Lets the user compose a news feed post and submit it as a form POST; a post has a title, a
 * description, a type chosen from a radio group and an optional picture. Picking a picture goes
 * through Imageutils: the attach button starts the picker with request code 1. Matching results
 * are forwarded back to Imageutils in onActivityResult, and image_attachment receives the chosen
 * bitmap, shows it and sets hasImage. postNewsFeed checks the text fields and puts up a modal
 * dialog while the request runs. The Volley request reads the form fields, plus the image as
 * Base64, when it builds its body.
 */
package com.ralroza.android.myTown.Achitecture.NewsFeed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.CommonHelper;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.ralroza.android.myTown.utils.image_attachment.Imageutils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AddNewsFeedActivity extends AppCompatActivity implements Imageutils.ImageAttachmentListener{


    ImageView backButton;
    Button addPostButton;
    TextView titleText,descriptionText;
    RadioButton selectedTypeButton;
    RadioGroup newsTypeGroup;
    Imageutils imageUtils;
    /**
     * Must match the check in onActivityResult; results with any other code are ignored here.
     */
    int imagePickerRequestCode = 1;
    FloatingActionButton imageAttachButton;
    ImageView attachedImageView;
    /**
     * Boxed Boolean, set to false in initViews and to true once a picture is attached; getParams
     * reads it to decide whether to send an image.
     */
    Boolean hasImage;
    private Bitmap bitmap;
    private String file_name;
    private ProgressDialog progressDialog;

    private void initViews(){
        backButton =(ImageView) findViewById(R.id.btn_go_back);
        addPostButton = (Button) findViewById(R.id.btn_add_post);
        titleText =(TextView) findViewById(R.id.news_feed_title);
        descriptionText = (TextView) findViewById(R.id.news_feed_description);
        newsTypeGroup = (RadioGroup) findViewById(R.id.radio_group_news);
        imageUtils = new Imageutils(this);
        imageAttachButton = (FloatingActionButton) findViewById(R.id.btn_image_attach);
        attachedImageView = (ImageView) findViewById(R.id.image_attach);
        hasImage = false;
        imageAttachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen picture does not come back here; it arrives later through
                // onActivityResult and image_attachment.
                imageUtils.imagepicker(imagePickerRequestCode);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewsFeedActivity.this.postNewsFeed();
            }
        });
    }
    /**
     * Called with the chosen picture: keeps the bitmap and its name, shows it in the preview, and
     * writes a copy under an ImageAttach folder on external storage via createImage.
     */
    @Override
    public void image_attachment(int from, String filename, Bitmap file,
                                 Uri selectedFileUri) {
        this.bitmap = file;
        this.file_name = filename;
        attachedImageView.setImageBitmap(file);
        hasImage = true;
        // Resolves to the external storage root followed by ImageAttach and a trailing separator,
        // so createImage is given a folder path.
        String path = Environment.getExternalStorageDirectory() + File.separator
                + "ImageAttach" + File.separator;
        imageUtils.createImage(file, filename, path, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and unrelated request codes never reach Imageutils.
        if(requestCode == imagePickerRequestCode && resultCode == RESULT_OK) {
            imageUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news_feed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Add News Feed");
        initViews();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the answers to permission requests so Imageutils can act on the permissions it
        // asked for.
        imageUtils.request_permission_result(requestCode, permissions,grantResults);
    }

    public void postNewsFeed(){
        // length() <= 0 only catches empty text; a title made only of spaces passes.
        if(this.titleText.getText().length() <= 0){
            Toast.makeText(this,"Please enter title.",Toast.LENGTH_LONG).show();
            return;
        }
        if(descriptionText.getText().length() <= 0){
            Toast.makeText(this,"Please enter description.",Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog cannot be cancelled and the button is disabled, so the user cannot submit the
        // same post twice while the request is pending; both listeners undo this.
        progressDialog= new ProgressDialog(AddNewsFeedActivity.this);
        progressDialog.setMessage("Submitting Your Post..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        addPostButton.setEnabled(false);
        final String addUrl = Constants.getAddNewsFeedUrl();
        RequestQueue requestQueue = RequestQueueController.getQueue(getApplicationContext());
        StringRequest newsFeedPostingRequest = new StringRequest(Request.Method.POST, addUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success starts MainActivity as a new screen on top of this one.
                addPostButton.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(AddNewsFeedActivity.this,"Feed Posted Successfully, It will be Active after verification." , Toast.LENGTH_LONG).show();
                Intent newActivity = new Intent(AddNewsFeedActivity.this, MainActivity.class);
                startActivity(newActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enabling the button lets the user retry by hand, since the retry policy sends
                // no automatic retries.
                addPostButton.setEnabled(true);
                System.out.println(error);
                Toast.makeText(AddNewsFeedActivity.this,"SomeThing went wrong please try again!" , Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                int selectedId = newsTypeGroup.getCheckedRadioButtonId();
                // A type button must be checked; the label text of the selected button is sent as
                // the type.
                selectedTypeButton = (RadioButton)findViewById(selectedId);

                params.put("user_id", PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID));
                params.put("title", titleText.getText().toString());
                params.put("description", descriptionText.getText().toString());
                params.put("type", selectedTypeButton.getText().toString());
                if(hasImage) {
                    // The image is taken back from the preview's drawable rather than the stored
                    // bitmap field, then Base64-encoded by CommonHelper.
                    Bitmap image =((BitmapDrawable)attachedImageView.getDrawable()).getBitmap();
                    params.put("image", CommonHelper.convertToBase64(image));
                }
                return params;
            }

        };
        // 20 seconds becomes a 20000 ms timeout, and 0 retries means a slow post is reported as an
        // error instead of being sent again.
        newsFeedPostingRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(newsFeedPostingRequest);
    }

}
