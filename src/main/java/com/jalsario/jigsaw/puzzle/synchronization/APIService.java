/*
 * Declares the two POST endpoints of the sync server, which Retrofit resolves against the base URL
 * from ServiceGenerator; each returns a Call that callers run with execute, which blocks.
 */
package com.jalsario.jigsaw.puzzle.synchronization;

import com.jalsario.jigsaw.puzzle.synchronization.body.FinishedLevelsBody;
import com.jalsario.jigsaw.puzzle.synchronization.body.LoginResult;
import com.jalsario.jigsaw.puzzle.synchronization.body.RegistrationBody;
import com.jalsario.jigsaw.puzzle.synchronization.body.SynchronizationResult;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIService {
    /**
     * The path has no leading slash, so Retrofit appends it to the path of the base URL.
     */
    @POST("register")
    Call<LoginResult> register(@Body RegistrationBody body);
    @POST("addFinishedLevels")
    Call<SynchronizationResult> addFinishedLevels(@Body FinishedLevelsBody body);
}
