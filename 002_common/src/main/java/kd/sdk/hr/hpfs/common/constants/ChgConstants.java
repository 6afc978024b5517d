package kd.sdk.hr.hpfs.common.constants;

/**
 * 异动常量
 *
 */
public interface ChgConstants {
}
