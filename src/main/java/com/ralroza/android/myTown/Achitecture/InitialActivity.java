/*
 * Sign-up screen that collects a name, email, phone and gender, or lets the user skip straight to
 * MainActivity. Register checks only the phone length, then POSTs the phone as a form field. On
 * success it stores the response body as the user id along with the typed fields and the chosen
 * gender, then opens MainActivity. Preferences are initialized in onCreate before any view work,
 * so later setString calls have an instance to use.
 */
package com.ralroza.android.myTown.Achitecture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;

import java.util.HashMap;
import java.util.Map;

public class InitialActivity extends BaseActivity {

	private RadioButton radioBtn;
	private RadioGroup radioGroup;
	private Button registerBtn, skipBtn;
	private TextView usernameTv, emailAddressTv, mobileNumberTv;
	private ProgressDialog progressDialog;

	private void initViews()
	{
		// The base layout's home button is hidden on this screen.
		findViewById(R.id.home_button).setVisibility(View.GONE);
		usernameTv = (TextView ) findViewById(R.id.et_signup_name);
		emailAddressTv = (TextView ) findViewById(R.id.et_signup_email);
		mobileNumberTv = (TextView ) findViewById(R.id.et_signup_phone);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_signup);
		registerBtn = (Button) findViewById(R.id.btn_signup_register);
		skipBtn = (Button) findViewById(R.id.btn_skip);
		// Male is preselected so that a gender button is checked when the success handler reads
		// it.
		radioGroup.check(R.id.male_radio_btn_signup);
		onClickCall();
	}

	private void onClickCall() {
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameTv.getText().toString();
				// Only the length in characters is checked; for example "12345-6789" has 10
				// characters and passes. The name and email are not checked here.
				int phoneLength = mobileNumberTv.getText().toString().length();
				if(phoneLength < 10)
					Toast.makeText(InitialActivity.this, "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
				else
					registerNewUser();
			}
		});
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is stored, so MainActivity treats the user as a guest.
				startActivity(new Intent(InitialActivity.this, MainActivity.class));
			}
		});
	}

	/**
	 * A null or empty email counts as valid, so the field is optional; any other value must fully
	 * match Android's EMAIL_ADDRESS pattern.
	 */
	public boolean isValidEmail(String email) {
		if (email == null || email.equals(""))
			return true;
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial);
		setTitleText("MY TOWN");
		PreferencesController.initializeInstance(this);

		initViews();
	}

	public void registerNewUser(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Registering User..");
		progressDialog.setCancelable(false);
		progressDialog.show();

		String requestUrl = Constants.getRegisterUserUrl();

		// On success the whole response body is stored as the new user's id, which the detail
		// screen later sends as user_id.
		StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {@Override
		public void onResponse(String response) {


			progressDialog.dismiss();
			Toast.makeText(InitialActivity.this, "Registered Successfully", Toast.LENGTH_LONG).show();
			int selectedId = radioGroup.getCheckedRadioButtonId();
			radioBtn = (RadioButton) findViewById(selectedId);
			Constants.CONST_GUEST_USER = false;
			// setString takes the value first and the key second.
			PreferencesController.getInstance().setString(response, Constants.CONST_GET_USER_ID);
			PreferencesController.getInstance().setString(usernameTv.getText().toString(), Constants.CONST_GET_USER_NAME);
			PreferencesController.getInstance().setString(emailAddressTv.getText().toString(), Constants.CONST_GET_USER_EMAIL);
			PreferencesController.getInstance().setString(mobileNumberTv.getText().toString(), Constants.CONST_GET_USER_PHONE);
			PreferencesController.getInstance().setString(radioBtn.getText().toString(), Constants.CONST_GET_USER_GENDER);
			Constants.CONST_IS_COME_FROM_SUBMIT_AD_SCREEN = false;
			Intent intent = new Intent(InitialActivity.this, MainActivity.class);
			startActivity(intent);

		}
		}, new Response.ErrorListener() {@Override
		public void onErrorResponse(VolleyError error) {
			// On failure nothing is stored and the user stays on this screen.
			System.out.println(error);
			Toast.makeText(InitialActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String>  headers = new HashMap<>();
				// Marks the body as URL-encoded form data.
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
			@Override
			protected final Map<String, String> getParams() {
				int selectedId = radioGroup.getCheckedRadioButtonId();
				radioBtn = (RadioButton) findViewById(selectedId);
				Map<String, String> parameters = new HashMap<>();
				parameters.put("phone", mobileNumberTv.getText().toString());

				return parameters;
			}
		};

		RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
		queue.add(request);
	}
}
