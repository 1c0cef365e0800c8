/*
 * Turns a Volley error into a localized message for display and offers checks on the error's HTTP
 * status. Errors are tested in order: timeout, then server or auth failure, then network or no
 * connection, and anything else is reported as unknown. For server and auth errors the response
 * status decides the message, and some statuses take the text from the JSON body.
 */
package com.meizu.customizecenter.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.util.Logger;

import java.util.Map;

public class ErrorMessages
{
  private static final String TAG = ErrorMessages.class.getSimpleName();

  public static String getErrorMessage(VolleyError error, Context context)
  {
    String message;
    // Uses the application's resources because there is no context to read from; a null error also
    // gets this unknown message.
    if ((context == null) || (error == null)) {
      Logger.debug(TAG, "context is null in getMessage()");
      message = CustomizeCenterApplication.getInstance().getResources().getString(AppResources.StringIds.unknown_error);
    } else if ((error instanceof TimeoutError)) {
      message = context.getResources().getString(AppResources.StringIds.server_request_error);
    } else if (isServerOrAuthError(error)) {
      message = getServerErrorMessage(error, context);
    } else if (isNetworkError(error)) {
      message = context.getResources().getString(AppResources.StringIds.no_internet_error);
    } else {
      message = context.getResources().getString(AppResources.StringIds.unknown_error);
    }
    return message;
  }

  public static boolean isNetworkError(VolleyError error)
  {
    return ((error instanceof NetworkError)) || ((error instanceof NoConnectionError));
  }

  private static boolean isServerOrAuthError(VolleyError error)
  {
	return ((error instanceof ServerError)) || ((error instanceof AuthFailureError));
  }

  // For 401, 404 and 422 the server's JSON body may carry an "error" message
  private static String getServerErrorMessage(VolleyError error, Context context)
  {
    String message = "";
    NetworkResponse response = error.networkResponse;
    Map errorMap;
    if (response != null)
    {
    	// Example: a 500 gives the server request message, while a 404 whose body is {"error":"bad
    	// id"} gives "bad id".
    	switch (response.statusCode) {
    	default:
    		message = context.getResources().getString(AppResources.StringIds.server_request_error);
    		break;
       case 401:
      case 404:
      case 422:
        try {
			errorMap = (Map) new Gson()
					.fromJson(new String(response.data), new TypeToken<Map<String, String>>(){}.getType());
			if ((errorMap != null) && (errorMap.containsKey("error"))) {
   			  message = (String) errorMap.get("error");
        	} else {
        		// Without an error key the Volley error's own message is used, and that message
        		// can be null.
        		message = error.getMessage();
        	}
		} catch (Exception e) {
			message = context.getResources().getString(AppResources.StringIds.server_request_error);
			e.printStackTrace();
		}
    	}
    } else {
    	// A server or auth error that carries no response gets the unknown message.
    	message = context.getResources().getString(AppResources.StringIds.unknown_error);
    }
    return message;
  }

  public static boolean isUnauthorized(VolleyError error)
  {
    return (error != null) && (error.networkResponse != null) && (error.networkResponse.statusCode == 401);
  }

  /**
   * Both checks need a response from the server, so isTimeout is true only for a 408 the server
   * sent, not for a TimeoutError with no response.
   */
  public static boolean isTimeout(VolleyError error)
  {
    return (error != null) && (error.networkResponse != null) && (error.networkResponse.statusCode == 408);
  }
}
