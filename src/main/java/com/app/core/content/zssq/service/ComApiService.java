package com.app.core.content.zssq.service;

/**
 * 通用API服务
 */
public interface ComApiService {

}
