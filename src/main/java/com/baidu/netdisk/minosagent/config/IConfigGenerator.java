package com.baidu.netdisk.minosagent.config;

/**
 * Writes one section of the log agent's settings as JSON text.
 *
 * @param <T> the settings it reads
 */
public interface IConfigGenerator<T> {
    String generate(T config);
}
