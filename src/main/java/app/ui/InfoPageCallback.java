/*
 * Fills InfoFragment with a content page fetched from the server. On a usable reply the title goes
 * into tvTitle, and the HTML content is parsed with Html.fromHtml and placed in tvContent, before
 * the progress dialog is dismissed. A reply whose data, title or content is null dismisses the
 * dialog and shows a long page-not-found toast. A non-2xx reply shows the server's error message
 * in a Snackbar, or a generic one when that can't be read. A failure shows a toast that tells
 * network errors from others; both callbacks return at once when the fragment is not added.
 */
package app.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.pages.PageData;
import app.pages.PageResponse;
import app.response.APIError;
import app.response.ErrorDto;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import kotlin.io.TextStreamsKt;

public final class InfoPageCallback implements Callback<PageResponse> {
    /**
     * UI here goes through this fragment's activity and rootView fields; a null one throws
     * UninitializedPropertyAccessException under the names mContext or rootView.
     */
    public final InfoFragment fragment;

    public InfoPageCallback(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public final void onResponse(Call<PageResponse> apiCall, Response<PageResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        // A reply for a fragment that has left its activity (e.g. after a rotation) is dropped;
        // its dialog went with its view.
        if (!this.fragment.isAdded()) return;
        if (apiResponse.isSuccessful()) {
            TextView textView;
            Spanned fromHtml;
            // A 2xx reply is taken to carry a body; a null body throws NullPointerException here.
            PageResponse pageResponse = apiResponse.body();
            Intrinsics.checkNotNull(pageResponse);
            // The checks run in the order data, title, content. The first null one ends handling
            // with the same toast, so the views change only when all three are present.
            if (pageResponse.data == null) {
                InfoFragment infoFragment = this.fragment;
                infoFragment.dismissProgressDialog();
                FragmentActivity context = infoFragment.activity;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                // 1 is Toast.LENGTH_LONG, as in the two toasts below.
                Toast.makeText(context, infoFragment.getString(R.string.page_not_found), 1).show();
            } else {
                PageData pageData = pageResponse.data;
                Intrinsics.checkNotNull(pageData);
                if (pageData.title == null) {
                    InfoFragment infoFragment = this.fragment;
                    infoFragment.dismissProgressDialog();
                    FragmentActivity context2 = infoFragment.activity;
                    if (context2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    Toast.makeText(context2, infoFragment.getString(R.string.page_not_found), 1).show();
                } else {
                    PageData pageData2 = pageResponse.data;
                    Intrinsics.checkNotNull(pageData2);
                    if (pageData2.content == null) {
                        InfoFragment infoFragment = this.fragment;
                        infoFragment.dismissProgressDialog();
                        FragmentActivity context3 = infoFragment.activity;
                        if (context3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }
                        Toast.makeText(context3, infoFragment.getString(R.string.page_not_found), 1).show();
                    } else {
                        View view = this.fragment.rootView;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootView");
                            throw null;
                        }
                        // tvTitle and tvContent are cast to AppCompatTextView; a layout with
                        // another view type at either id throws ClassCastException.
                        TextView textView2 = (AppCompatTextView) view.findViewById(R.id.tvTitle);
                        PageData pageData3 = pageResponse.data;
                        Intrinsics.checkNotNull(pageData3);
                        String str = pageData3.title;
                        Intrinsics.checkNotNull(str);
                        textView2.setText(str);
                        // API 24 and above use the overload with flags, 0 being
                        // FROM_HTML_MODE_LEGACY; below that only the one-argument form exists, and
                        // it is deprecated from 24 on.
                        if (Build.VERSION.SDK_INT >= 24) {
                            view = this.fragment.rootView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            textView = (AppCompatTextView) view.findViewById(R.id.tvContent);
                            PageData pageData4 = pageResponse.data;
                            Intrinsics.checkNotNull(pageData4);
                            String str2 = pageData4.content;
                            Intrinsics.checkNotNull(str2);
                            fromHtml = Html.fromHtml(str2, 0);
                        } else {
                            view = this.fragment.rootView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            textView = (AppCompatTextView) view.findViewById(R.id.tvContent);
                            PageData pageData5 = pageResponse.data;
                            Intrinsics.checkNotNull(pageData5);
                            String str3 = pageData5.content;
                            Intrinsics.checkNotNull(str3);
                            fromHtml = Html.fromHtml(str3);
                        }
                        textView.setText(fromHtml);
                        // The dialog is dismissed only after both views are set.
                        this.fragment.dismissProgressDialog();
                    }
                }
            }
        } else {
            InfoFragment infoFragment2 = this.fragment;
            // The dialog is closed before the error body is parsed, so it closes even when parsing
            // fails.
            infoFragment2.dismissProgressDialog();
            String code;
            // The body is read as ErrorDto. A parse failure or a null message throws inside this
            // try and falls through to the generic message.
            try {
                Gson jsonFormatter = Ilc.mGson;
                ResponseBody errorBody = apiResponse.errorBody();
                Intrinsics.checkNotNull(errorBody);
                // readText drains the whole error body into one string, which Gson maps onto
                // ErrorDto. For example, {"message":"Page missing"} ends up as a Snackbar reading
                // Page missing.
                Object fromJson = jsonFormatter.fromJson(TextStreamsKt.readText(errorBody.charStream()), ErrorDto.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "Ilc.mGson.fromJson(respo\u2026(), ErrorDto::class.java)");
                ErrorDto errorDto = (ErrorDto) fromJson;
                View view2 = infoFragment2.rootView;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                code = errorDto.message;
                Intrinsics.checkNotNull(code);
                // 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(view2, code, 0).show();
            } catch (Exception e) {
                // A null rootView inside the try also lands here, as
                // UninitializedPropertyAccessException, and then throws again just below.
                e.printStackTrace();
                // The error body was read above and cannot be read again, so the generic message
                // is shown instead.
                View view3 = infoFragment2.rootView;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                code = infoFragment2.getString(R.string.unknow_issue_try_again);
                Snackbar.make(view3, code, 0).show();
            }
        }
    }

    @Override
    public final void onFailure(Call<PageResponse> apiCall, Throwable th) {
        InfoFragment infoFragment = this.fragment;
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        if (!infoFragment.isAdded()) return;
        infoFragment.dismissProgressDialog();
        String str;
        String str2;
        // Retrofit reports network trouble such as no connection or a timeout as IOException,
        // which gets the check-internet text; anything else, such as a conversion error, gets the
        // generic text.
        if (th instanceof IOException) {
            str = this.fragment.getString(R.string.please_check_internet_try_again);
            str2 = "getString(R.string.pleas…check_internet_try_again)";
        } else {
            str = this.fragment.getString(R.string.unknow_issue_try_again);
            str2 = "getString(R.string.unknow_issue_try_again)";
        }
        Intrinsics.checkNotNullExpressionValue(str, str2);
        this.fragment.showToast(str);
    }
}
