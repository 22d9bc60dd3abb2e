package com.zaldevo.base.asyncimage;

/**
 * 网络图片的处理回调(调用方都传 null)
 */
public interface MCImageHandleInterface {
}
