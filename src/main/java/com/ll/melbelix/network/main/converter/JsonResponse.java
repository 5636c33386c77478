package com.ll.melbelix.network.main.converter;

/**
 * 一些新的API，出现了response外层没有包括更多结构的情况，那么需要让bean类实现此接口，Converter在解析的时候会生成整体的不带外层结构的bean
 */

public interface JsonResponse {
}
