/*
 * Shows a still image in an ImageView and forwards most playback control to another
 * JalnorioMediaPlayerView it wraps. Pause, seek, suspend, resume, duration, position, isPlaying
 * and release go to the wrapped view, while start, path setting through the interface, quality and
 * subtitle methods do nothing. isVideoType returns false and getCurrentView returns null, so
 * callers can tell it apart from a surface-backed player.
 */
package com.jalnorio.wtyvideoplayerkit.widget;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;

public class JalnorioImageViewPlayerView extends JalnorioMediaPlayerView {
    private ImageView mImageView;
    private JalnorioMediaPlayerView mp4_surface_view;

    public JalnorioImageViewPlayerView(Activity activity, JalnorioMediaPlayerView mp4_surface_view, ImageView imageView){
        // The image background is set to white during construction, before any image URI is set.
        super(activity);
        mImageView = imageView;
        this.mp4_surface_view = mp4_surface_view;
        initVideoViewListener();
    }

    @Override
    public boolean isVideoType() {
        return false;
    }

    @Override
    public SurfaceView getCurrentView() {
        return null;
    }

    private void initVideoViewListener() {
        mImageView.setBackgroundColor(Color.WHITE);
    }


    @Override
    public void setType(String type) {

    }

    @Override
    public void setPlayBackRate(double  rate) {

    }

    @Override
    public void setFormat(int format) {

    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        mp4_surface_view.setZOrderOnTop(onTop);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mp4_surface_view.setZOrderMediaOverlay(isMediaOverlay);
    }

    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner runner, String path,String id_id) {
    }

    public void setVideoPath(String path, String id_id) {
         // The path is parsed as a URI and passed to the ImageView.
         mImageView.setImageURI(Uri.parse(path));
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
        mp4_surface_view.pause();
    }

    @Override
    public void seekTo(int time) {
        mp4_surface_view.seekTo(time);
    }

    @Override
    public void stop() {
        // Passes the literal "CLEAR_URL" as the wrapped view's path before releasing it; the
        // wrapped view decides how to handle that string.
        mp4_surface_view.setVideoPath(null,"CLEAR_URL","");
        mp4_surface_view.release();
    }

    @Override
    public void suspend() {
        mp4_surface_view.suspend();
    }

    @Override
    public void resume() {
        mp4_surface_view.resume();
    }

    @Override
    public int getDuration() {
        return mp4_surface_view.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mp4_surface_view.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mp4_surface_view.isPlaying();
    }

    @Override
    public void setSurfaceViewSize(boolean viewNeedChange, int surfaceViewWight, int surfaceViewHeight) {

    }

    @Override
    public void setServers(String[] setServers) {

    }

    @Override
    public String[] getQualityLevels() {
        return new String[0];
    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public void setCurrentQuality(int index, boolean set) {

    }

    @Override
    public void setAliCurrentQuality(String path,int quality) {

    }

    @Override
    public void setPlayState(int aliCurrentQuality) {

    }

    @Override
    public void setSeekTime(String seekTime) {

    }

    @Override
    public void setTV_Sub(TextView tv_Sub) {

    }

    @Override
    public void setAli_Subtitle(SubtitleView ali_subtitle) {

    }

    @Override
    public void seekImageTime(int id_time) {

    }

    @Override
    public void release() {
        // Releases only the wrapped view; the ImageView keeps its current image.
        mp4_surface_view.release();
    }
}
