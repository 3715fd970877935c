/*
 * Runs the identity-document screen: the user photographs the front and back of an ID card, each
 * shot is cropped and compressed, and once both sides exist a details form appears, prefilled from
 * the stored user. The shared imageSide value picks which URI field, file name prefix and image
 * view each capture uses, and previousImageUri lets a failed capture be undone. On upload,
 * submitKyc checks the form, builds a multipart request from the two image files and the text
 * fields, and sends it with the stored credentials, while upload progress reaches the progress bar
 * through onProgress. Each server response either saves the merged user and opens the dashboard,
 * or puts the form back with a message. Both of those outcomes record the submitted values as an
 * event in a Firestore collection.
 */
package in.quavovel.zalbevex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import imaging.ImageCompressor;

import in.quavovel.zalbevex.Ilc;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.account.User;
import app.account.UserProfile;
import app.account.UserResponse;
import app.account.Wallet;

import zalbevex.ApiClient;
import zalbevex.ApiService;
import zalbevex.FileRequestBody;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.response.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import prefs.AppPrefs;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.DateFormats;
import app.ui.listeners.KycClickListener;
import app.ui.listeners.KycDateClickListener;
import app.ui.listeners.KycImageResultHandler;

import app.parking.ClickHelper;
import app.parking.PreferenceStore;

/**
 * The activity is its own FileRequestBody progress listener, so both image bodies built in
 * submitKyc report to the single onProgress below.
 */
public final class KYCActivity extends BaseActivity implements FileRequestBody.ProgressListener {
   public static final int $stable = 0;
   /**
    * Which side the next capture fills: 1 is front and 2 is back. launchCamera acts only on these
    * two values, while restoreImageUri and onActivityResult treat any value other than 1 as back.
    */
   public int imageSide = 1;
   /**
    * Parsed from the "user" preference in onCreate and used only to prefill the form. submitKyc
    * reads its own fresh copy from preferences.
    */
   public UserResponse user;
   /**
    * Holds a FileProvider content URI while a capture is in progress. After a successful crop it
    * holds a file URI, whose getPath is the real file path that submitKyc turns into a File. The
    * same applies to backImageUri.
    */
   public Uri frontImageUri;
   public Uri backImageUri;
   /** The side's image before the last camera launch, put back when that capture or its crop fails or is cancelled. */
   public Uri previousImageUri;
   public Calendar calendar = Calendar.getInstance();
   /** The same Calendar as calendar, under the name the KYC listeners read. */
   public final Calendar selectedDate = calendar;
   /**
    * Registered as a field initializer because AndroidX requires result launchers to be registered
    * before the activity is started. Registering one later, for example in onResume, throws.
    */
   public final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new KycImageResultHandler(this));
   /**
    * Backs _$_findCachedViewById. The keys are view ids and only views that were found are stored.
    */
   public LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Adds "date" and "time" fields to the caller's map, in place, using the device's default time
    * zone. It then adds the map as a new document in the "aadhar" collection.
    */
   public static final void logToFirestore(KYCActivity activity, Map<String, Object> event) {
      Locale locale = Locale.ENGLISH;
      DateFormat logEventDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
      DateFormat logEventTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS", locale);

      try {
         FirebaseFirestore firestore = FirebaseFirestore.getInstance();
         String date = logEventDateFormat.format(new Date());
         event.put("date", date);
         String time = logEventTimeFormat.format(new Date());
         event.put("time", time);
         // add() returns a Task that is not observed, so a failed write goes unnoticed here. The
         // catch only covers exceptions thrown while setting up the write.
         firestore.collection("aadhar").add(event);
      } catch (Exception e) {
      }
   }

   /**
    * The file name prefix depends on imageSide, so callers must set the side first. An IOException
    * from createTempFile leaves through rethrow unchecked, and a missing external files directory
    * throws a NullPointerException.
    */
   public final File createImageFile() {
      try {
         String prefix = this.imageSide == 1 ? "front_image_" : "back_image_";
         String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
         File externalFilesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
         Objects.requireNonNull(externalFilesDir);
         // createTempFile puts a random number between the prefix and ".jpg", so two captures made
         // within the same second still get distinct files. For side 2 the name starts with
         // "back_image_ " followed by the timestamp.
         File file = File.createTempFile(prefix + " " + timeStamp, ".jpg", externalFilesDir);
         file.getAbsolutePath();
         return file;
      } catch (Throwable undeclared) {
         // IOException from createTempFile is passed on unchecked
         throw rethrow(undeclared);
      }
   }

   /**
    * Only checks that the text is not empty and contains an '@'. For example, "a@" passes and
    * "abc" fails.
    */
   public final boolean isValidEmail(String email) {
      return email.length() > 0 && StringsKt.contains(email, "@", false);
   }

   /**
    * Creates the file and swaps the side's URI before launching the camera, so the capture result
    * and crop handling find the new target in the field. The old value is kept for
    * restoreImageUri.
    */
   public final void launchCamera() {
      int side = this.imageSide;
      Uri uri;
      if(side == 1) {
         uri = FileProvider.getUriForFile(this, "in.quavovel.zalbevex.android.file_provider", this.createImageFile());
         this.previousImageUri = this.frontImageUri;
         this.frontImageUri = uri;
      } else {
         // For any side other than 1 or 2, nothing is created or launched, and previousImageUri
         // stays unchanged.
         if(side != 2) {
            return;
         }

         uri = FileProvider.getUriForFile(this, "in.quavovel.zalbevex.android.file_provider", this.createImageFile());
         this.previousImageUri = this.backImageUri;
         this.backImageUri = uri;
      }

      // The camera writes the photo into the FileProvider URI. The result goes to
      // KycImageResultHandler.
      this.cameraLauncher.launch(uri);
   }

   /**
    * Puts the current side's image back as it was before the last camera launch, after that
    * capture or its crop failed or was cancelled.
    */
   public final void restoreImageUri() {
      // previousImageUri holds only one value, so this is correct only for the most recent launch.
      // A second launch before the restore would overwrite the saved URI.
      if(this.imageSide == 1) {
         this.frontImageUri = this.previousImageUri;
      } else {
         this.backImageUri = this.previousImageUri;
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 203 is handled as the crop screen's result, since its data is read with
      // CropImage.getActivityResult. For 10002 the activity finishes with RESULT_OK (-1), and
      // other codes are ignored.
      if(requestCode != 203) {
         if(requestCode == 10002) {
            this.setResult(-1);
            this.finish();
         }
      } else {
         CropImage.ActivityResult result = CropImage.getActivityResult(data);
         // Any result other than RESULT_OK undoes the last launchCamera. Only code 204 also shows
         // the crop error's message, so a plain cancel is silent.
         if(resultCode != -1) {
            this.restoreImageUri();
            if(resultCode == 204) {
               Toast.makeText(this, result.getError().getLocalizedMessage(), 0).show();
            }
         } else {
            AppCompatImageView imageView;
            Uri uri;
            // The cropped file is compressed, and the side's URI becomes a file URI of the
            // compressed copy, replacing the content URI set by launchCamera.
            if(this.imageSide == 1) {
               ImageCompressor compressor = ImageCompressor.getInstance(this);
               String path = result.getUri().getPath();
               Objects.requireNonNull(path);
               this.frontImageUri = Uri.fromFile(compressor.compress(new File(path)));
               imageView = (AppCompatImageView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.ivFrontImage);
               uri = this.frontImageUri;
            } else {
               ImageCompressor compressor = ImageCompressor.getInstance(this);
               String path = result.getUri().getPath();
               Objects.requireNonNull(path);
               this.backImageUri = Uri.fromFile(compressor.compress(new File(path)));
               imageView = (AppCompatImageView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.ivBackImage);
               uri = this.backImageUri;
            }

            imageView.setImageURI(uri);
            // The details form, Cancel and Upload stay hidden until both sides have an image. From
            // then on, each successful crop re-runs this block.
            if(this.backImageUri != null && this.frontImageUri != null) {
               ((ScrollView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.svUserDetails)).setVisibility(0);
               ((AppCompatButton)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.btnCancel)).setVisibility(0);
               ((AppCompatButton)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.btnUpload)).setVisibility(0);
               UserResponse current = this.user;
               // Prefilling needs both profile and user on the loaded response. A profile without
               // a user object makes the email step throw.
               if((current != null ? current.profile : null) != null) {
                  // These setText calls replace whatever the user has typed whenever another side
                  // is cropped. Null fields become empty text.
                  AppCompatEditText nameView = (AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycName);
                  UserProfile profile = this.user != null ? this.user.profile : null;
                  Objects.requireNonNull(profile);
                  String name = profile.name;
                  nameView.setText(name == null ? "" : name);

                  AppCompatEditText emailView = (AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycEmail);
                  User account = this.user != null ? this.user.user : null;
                  Objects.requireNonNull(account);
                  String email = account.email;
                  emailView.setText(email == null ? "" : email);

                  AppCompatEditText dobView = (AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycDOB);
                  UserProfile dobProfile = this.user != null ? this.user.profile : null;
                  Objects.requireNonNull(dobProfile);
                  String dob = dobProfile.dob;
                  dobView.setText(dob == null ? "" : dob);

                  // Gender "male" checks Male and "female" checks Female. Any other value,
                  // including null, checks Other.
                  UserProfile genderProfile = this.user != null ? this.user.profile : null;
                  Objects.requireNonNull(genderProfile);
                  String gender = genderProfile.gender;
                  ((AppCompatRadioButton)this._$_findCachedViewById(Objects.equals(gender, "male") ? in.quavovel.zalbevex.R.id.rbKycMale
                          : Objects.equals(gender, "female") ? in.quavovel.zalbevex.R.id.rbKycFemale
                          : in.quavovel.zalbevex.R.id.rbKycOther)).setChecked(true);
               }
            }
         }
      }
   }

   public final void showToast(String message) {
      Toast.makeText(this, message, 0).show();
   }

   /**
    * Validates in a fixed order: a missing user object returns silently, then a missing image side
    * shows a toast, then the required fields are checked. Only after all three pass is the upload
    * sent.
    */
   public final void submitKyc() {
      // The user is read fresh from preferences here, not taken from this.user. The response
      // callback updates and saves this copy.
      final UserResponse user = Ilc.mGson.fromJson(AppPrefs.getStore().prefs.getString("user", ""), UserResponse.class);
      final Map<String, Object> event = new HashMap<>();
      String name = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycName)).getText());
      String email = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycEmail)).getText());
      String dob = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycDOB)).getText());
      String address = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycAddress)).getText());
      String height = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycHeight)).getText());
      String weight = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycWeight)).getText());
      String idProofSerial = String.valueOf(((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycUid)).getText());
      String gender;
      // getCheckedRadioButtonId gives -1 when nothing is checked, which falls to the default and
      // leaves gender empty.
      switch(((RadioGroup)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.rgkycGender)).getCheckedRadioButtonId()) {
      case in.quavovel.zalbevex.R.id.rbKycFemale:
         gender = "female";
         break;
      case in.quavovel.zalbevex.R.id.rbKycMale:
         gender = "male";
         break;
      case in.quavovel.zalbevex.R.id.rbKycOther:
         gender = "other";
         break;
      default:
         gender = "";
      }

      if(user.user == null) {
         return;
      }

      if(this.frontImageUri == null || this.backImageUri == null) {
         this.showToast(this.getString(in.quavovel.zalbevex.R.string.please_add_both_side_image_aadhar));
         return;
      }

      // Name, a valid email, gender and dob are required. Address, height, weight and the ID
      // serial are sent only when they are not empty.
      if(name.length() != 0 && this.isValidEmail(email) && gender.length() != 0 && dob.length() != 0) {
         Uri frontUri = this.frontImageUri;
         Objects.requireNonNull(frontUri);
         String frontPath = frontUri.getPath();
         Objects.requireNonNull(frontPath);
         File frontFile = new File(frontPath);
         // Both bodies report to this activity, so the progress bar reflects whichever file is
         // being written at that moment.
         FileRequestBody frontBody = new FileRequestBody(frontFile, this);
         event.put("user_id", AppPrefs.getStore().getUserId());
         Uri backUri = this.backImageUri;
         Objects.requireNonNull(backUri);
         String backPath = backUri.getPath();
         Objects.requireNonNull(backPath);
         File backFile = new File(backPath);
         FileRequestBody backBody = new FileRequestBody(backFile, this);
         HashMap<String, RequestBody> parts = new HashMap<>();
         UserProfile profile = user.profile;
         // The profile id part is included only when the stored profile already has an id. It is
         // the one text part built with the multipart/form-data media type rather than through
         // toTextBody.
         if(profile != null && profile.id != null) {
            MediaType mediaType = MediaType.parse("multipart/form-data");
            UserProfile currentProfile = user.profile;
            Objects.requireNonNull(currentProfile);
            parts.put("user[profile_attributes][id]", RequestBody.create(mediaType, String.valueOf(currentProfile.id)));
         }

         ArrayList<MultipartBody.Part> files = new ArrayList<>();
         files.add(MultipartBody.Part.createFormData("user[profile_attributes][id_proof_scan]", frontFile.getName(), frontBody));
         event.put("id_proof_scan_local", frontFile.getName());
         files.add(MultipartBody.Part.createFormData("user[profile_attributes][id_proof_scan2]", backFile.getName(), backBody));
         event.put("id_proof_scan2_local", backFile.getName());
         User account = user.user;
         Objects.requireNonNull(account);
         String mobile = account.mobileNumber;
         Objects.requireNonNull(mobile);
         event.put("mobile", mobile);
         parts.put("user[email]", this.toTextBody(email));
         event.put("email", email);
         parts.put("user[profile_attributes][name]", this.toTextBody(name));
         event.put("name", name);
         parts.put("user[profile_attributes][gender]", this.toTextBody(gender));
         event.put("gender", gender);
         // The ID serial is optional in the form. When it is empty, neither the request nor the
         // event carries it.
         if(idProofSerial.length() > 0) {
            parts.put("user[profile_attributes][id_proof_serial]", this.toTextBody(idProofSerial));
            event.put("id_proof_serial", idProofSerial);
         }

         // The raw dob text is always logged. It is sent only if it parses in the display format,
         // and is then reformatted to the ISO format. If parsing fails, the dob part is left out
         // and the upload still goes ahead.
         try {
            event.put("dob", dob);
            DateFormat serverFormat = DateFormats.isoDateFormat;
            Date date = DateFormats.displayDateFormat.parse(dob);
            Objects.requireNonNull(date);
            String formattedDob = serverFormat.format(date);
            parts.put("user[profile_attributes][dob]", this.toTextBody(formattedDob));
         } catch (Exception e) {
            e.printStackTrace();
         }

         if(address.length() > 0) {
            parts.put("user[profile_attributes][address]", this.toTextBody(address));
            event.put("address", address);
         }

         if(height.length() > 0) {
            parts.put("user[profile_attributes][height_in_cm]", this.toTextBody(height));
         }

         if(weight.length() > 0) {
            parts.put("user[profile_attributes][weight_in_kg]", this.toTextBody(weight));
         }

         ((LinearLayout)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llDetails)).setVisibility(8);
         ((LinearLayout)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llProgress)).setVisibility(0);
         // The stored email and auth token default to "" when missing. The user id comes from the
         // preference store's own getter.
         ApiService api = ApiClient.Companion.getApiService();
         int userId = AppPrefs.getStore().getUserId();
         String storedEmail = AppPrefs.getStore().prefs.getString("email", "");
         Objects.requireNonNull(storedEmail);
         String authToken = AppPrefs.getStore().prefs.getString("user_auth_token", "");
         Objects.requireNonNull(authToken);
         // enqueue runs the request off the main thread and delivers the callbacks on the main
         // thread, so the callbacks can touch views directly.
         api.updateUserWithVehicle(userId, storedEmail, authToken, parts, files).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
               event.put("type", "kyc");
               String message;
               // A 2xx response can still count as a failure: the KYC counts as complete only if
               // both scan URLs are present and are not the server's error-placeholder URL, and
               // both the serial and the type are set.
               if(response.isSuccessful()) {
                  Gson gson = Ilc.mGson;
                  Log.d("RideApp", "App Messages " + ("update response " + gson.toJson(response.body()) + "message"));
                  UserResponse body = response.body();
                  if(body != null) {
                     // Both scans must be real documents, not the server's error placeholder
                     boolean complete = false;
                     UserProfile uploaded = body.profile;
                     if(uploaded != null) {
                        String scan = uploaded.idProofScan;
                        if(scan != null && !Objects.equals(scan, "https://assets.example/default-images/document-error.png")) {
                           String scan2 = uploaded.idProofScan2;
                           if(scan2 != null && !Objects.equals(scan2, "https://assets.example/default-images/document-error.png")
                                   && uploaded.idProofSerial != null && uploaded.idProofType != null) {
                              complete = true;
                           }
                        }
                     }

                     // On completion, each non-null user, profile and account from the response
                     // replaces its part of the locally loaded user. The merged object is then
                     // saved as the new "user" JSON.
                     if(complete) {
                        User updatedUser = body.user;
                        if(updatedUser != null) {
                           user.user = updatedUser;
                        }

                        UserProfile updatedProfile = body.profile;
                        if(updatedProfile != null) {
                           user.profile = updatedProfile;
                        }

                        Wallet wallet = body.account;
                        if(wallet != null) {
                           user.account = wallet;
                        }

                        UserProfile scanProfile = body.profile;
                        Objects.requireNonNull(scanProfile);
                        String idProofScan = scanProfile.idProofScan;
                        Objects.requireNonNull(idProofScan);
                        event.put("id_proof_scan", idProofScan);
                        UserProfile scan2Profile = body.profile;
                        Objects.requireNonNull(scan2Profile);
                        String idProofScan2 = scan2Profile.idProofScan2;
                        Objects.requireNonNull(idProofScan2);
                        event.put("id_proof_scan2", idProofScan2);
                        event.put("status", "success");
                        KYCActivity.logToFirestore(KYCActivity.this, event);
                        // The old "user" entry is removed before the merged one and the returned
                        // email are written back.
                        AppPrefs.getStore().remove("user");
                        PreferenceStore store = AppPrefs.getStore();
                        User savedUser = user.user;
                        Objects.requireNonNull(savedUser);
                        String savedEmail = savedUser.email;
                        Objects.requireNonNull(savedEmail);
                        store.putString("email", savedEmail);
                        PreferenceStore userStore = AppPrefs.getStore();
                        userStore.putString("user", gson.toJson(user));
                        KYCActivity.this.showToast(KYCActivity.this.getString(in.quavovel.zalbevex.R.string.kyc_updated_successfully));
                        // Opens the dashboard and closes this screen, so the form is not reachable
                        // with the back button after success.
                        KYCActivity.this.startActivity(new Intent(KYCActivity.this, DashBoardActivity.class));
                        KYCActivity.this.finish();
                        return;
                     }
                  }

                  // On a successful but incomplete response, the returned scan URLs are logged
                  // with the failure. A missing one is logged as "".
                  if((body != null ? body.profile : null) != null) {
                     UserProfile scanProfile = body.profile;
                     Objects.requireNonNull(scanProfile);
                     String idProofScan = Objects.toString(scanProfile.idProofScan, "");
                     Objects.requireNonNull(idProofScan);
                     event.put("id_proof_scan", idProofScan);
                     UserProfile scan2Profile = body.profile;
                     Objects.requireNonNull(scan2Profile);
                     String idProofScan2 = Objects.toString(scan2Profile.idProofScan2, "");
                     Objects.requireNonNull(idProofScan2);
                     event.put("id_proof_scan2", idProofScan2);
                  }

                  // The server keeps the fields it was sent, a new email among them, and later
                  // requests must carry that email.
                  if(body != null && body.user != null && body.user.email != null) {
                     AppPrefs.getStore().putString("email", body.user.email);
                  }

                  // The form comes back, so the user can correct it and upload again.
                  ((LinearLayout)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llDetails)).setVisibility(0);
                  ((ScrollView)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.svUserDetails)).setVisibility(0);
                  ((LinearLayout)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llProgress)).setVisibility(8);

                  // On an incomplete 2xx response, the failure event is logged and the generic
                  // update-failed text is shown at the end of onResponse.
                  event.put("status", "fail");
                  KYCActivity.logToFirestore(KYCActivity.this, event);
                  message = KYCActivity.this.getString(in.quavovel.zalbevex.R.string.kyc_update_fail);
               } else {
                  ((LinearLayout)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llDetails)).setVisibility(0);
                  ((ScrollView)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.svUserDetails)).setVisibility(0);
                  ((LinearLayout)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llProgress)).setVisibility(8);
                  event.put("status", "fail");
                  KYCActivity.logToFirestore(KYCActivity.this, event);
                  // On a non-2xx response, the server's error message is parsed from the JSON
                  // error body. If it is present it is shown and the method returns. If the body
                  // is missing, unparsable or has no message, the upload-failed text is shown
                  // instead.
                  try {
                     Gson gson = Ilc.mGson;
                     ResponseBody errorBody = response.errorBody();
                     Objects.requireNonNull(errorBody);
                     ErrorResponse error = gson.fromJson(TextStreamsKt.readText(errorBody.charStream()), ErrorResponse.class);
                     String errorMessage = error.message;
                     Objects.requireNonNull(errorMessage);
                     KYCActivity.this.showToast(errorMessage);
                     return;
                  } catch (Exception e) {
                     e.printStackTrace();
                     message = KYCActivity.this.getString(in.quavovel.zalbevex.R.string.aadhar_upload_fail);
                  }
               }

               KYCActivity.this.showToast(message);
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
               // A network or transport failure is not logged to Firestore, unlike the server
               // responses above. Only the toast and the restored form show it.
               t.printStackTrace();
               int messageId;
               // Retrofit reports connection problems as IOException, so those get the
               // check-internet message. Every other throwable gets the unknown-issue message.
               if(t instanceof IOException) {
                  messageId = in.quavovel.zalbevex.R.string.please_check_internet_try_again;
               } else {
                  messageId = in.quavovel.zalbevex.R.string.unknow_issue_try_again;
               }

               Toast.makeText(KYCActivity.this, messageId, 0).show();
               ((LinearLayout)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llDetails)).setVisibility(0);
               ((ScrollView)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.svUserDetails)).setVisibility(0);
               ((LinearLayout)KYCActivity.this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llProgress)).setVisibility(8);
            }
         });
         return;
      }

      this.showToast(this.getString(in.quavovel.zalbevex.R.string.please_fill_all_fields));
      if(name.length() == 0) {
         ((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycName)).setError(this.getString(in.quavovel.zalbevex.R.string.name_is_required));
      }

      if(!this.isValidEmail(email)) {
         ((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycEmail)).setError(this.getString(in.quavovel.zalbevex.R.string.email_is_required));
      }

      if(dob.length() == 0) {
         ((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycDOB)).setError(this.getString(in.quavovel.zalbevex.R.string.dob_hint_required));
      }

      if(gender.length() != 0) {
         return;
      }

      this.showToast(this.getString(in.quavovel.zalbevex.R.string.please_select_gender));
   }

   /**
    * Wraps a form value as a text/plain part, for the string fields of the multipart request.
    */
   public final RequestBody toTextBody(String value) {
      return RequestBody.create(MediaType.parse("text/plain"), value);
   }

   /** The same as launchCamera, under the name the KYC listeners call. */
   public final void captureImage() {
      launchCamera();
   }

   /** The same as _$_findCachedViewById. */
   public final View findCachedView(int id) {
      return _$_findCachedViewById(id);
   }

   /**
    * Looks each id up with findViewById once and reuses the view after that. A lookup that found
    * nothing is not stored, so it is tried again on the next call.
    */
   public final View _$_findCachedViewById(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         if(view != null) {
            cache.put(id, view);
         }
      }

      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The content view must be set before any lookup, because an id looked up earlier would come
      // back null and not be cached.
      this.setContentView(in.quavovel.zalbevex.R.layout.activity_kyc);
      this.setSupportActionBar((Toolbar)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.toolbar));
      // The preference store is created here before anything reads it, so submitKyc and the
      // callbacks rely on onCreate having run first.
      AppPrefs.store = PreferenceStore.Companion.create(this);
      // An empty or missing "user" preference leaves this.user null, and the form is then not
      // prefilled.
      this.user = Ilc.mGson.fromJson(AppPrefs.getStore().getStringOrEmpty("user"), UserResponse.class);
      ((LinearLayout)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llDetails)).setVisibility(0);
      ((LinearLayout)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.llProgress)).setVisibility(8);
      ((ScrollView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.svUserDetails)).setVisibility(8);
      ((AppCompatButton)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.btnCancel)).setVisibility(8);
      ((AppCompatButton)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.btnUpload)).setVisibility(8);
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      // Returns true so the inflated close and upload actions are shown.
      this.getMenuInflater().inflate(in.quavovel.zalbevex.R.menu.menu_kyc, menu);
      super.onCreateOptionsMenu(menu);
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // Close only finishes the activity. Upload runs the same submitKyc checks as the form.
      switch(item.getItemId()) {
      case in.quavovel.zalbevex.R.id.action_close:
         this.finish();
         handled = true;
         break;
      case in.quavovel.zalbevex.R.id.action_upload:
         this.submitKyc();
         handled = true;
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   /**
    * Called by both FileRequestBody instances while they write their files. The value is passed
    * straight to the progress bar.
    */
   @Override
   public final void onProgress(int progress) {
      ((ProgressBar)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.progressBar)).setProgress(progress);
   }

   /**
    * Click handlers are attached again on every resume, replacing earlier ones on the same views.
    */
   @Override
   public final void onResume() {
      super.onResume();
      // Tapping the front image sets the side to 1 before launching, so createImageFile and the
      // URI swap both target the front.
      AppCompatImageView frontImage = (AppCompatImageView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.ivFrontImage);
      ClickHelper.setOnClick(frontImage, new Function1<View, Unit>() {
         @Override
         public Unit invoke(View it) {
            KYCActivity.this.imageSide = 1;
            KYCActivity.this.launchCamera();
            return Unit.INSTANCE;
         }
      });
      ((AppCompatTextView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.tvFrontSide)).setOnClickListener(new KycClickListener(this, 0));
      ((AppCompatImageView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.ivBackImage)).setOnClickListener(new KycDateClickListener(this, 0));
      ((AppCompatTextView)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.tvBackSide)).setOnClickListener(new KycClickListener(this, 1));
      ((AppCompatButton)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.btnUpload)).setOnClickListener(new KycDateClickListener(this, 1));
      ((AppCompatButton)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.btnCancel)).setOnClickListener(new KycClickListener(this, 2));
      ((AppCompatEditText)this._$_findCachedViewById(in.quavovel.zalbevex.R.id.etKycDOB)).setOnClickListener(new KycDateClickListener(this, 2));
   }

   /**
    * Lets a checked exception leave a method that does not declare it. The unchecked cast does
    * nothing at runtime, so the original throwable propagates unchanged.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The method never returns normally. Its RuntimeException return type only lets callers
      // write "throw rethrow(...)" so the compiler accepts that the method ends there.
      throw (T) thrown;
   }
}
