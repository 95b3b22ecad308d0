package com.app.core.content.zssq.service;

/**
 * 用户API
 */
public interface UserApiService {

}
