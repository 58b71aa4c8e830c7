/*
 * Retrofit multipart upload of one image file to the image service.
 */
package com.dordavia.network.rest.services;

import com.dordavia.data_objects.response.ImageUploadResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ImageService {

    /**
     * The path is relative to the base URL; imageType is a separate named part built by the
     * caller.
     */
    @Multipart
    @POST("dude/uploadGeneralImage")
    Observable<ImageUploadResponse> uploadGeneralImage(@Part MultipartBody.Part file, @Part("imageType") RequestBody data);
}
