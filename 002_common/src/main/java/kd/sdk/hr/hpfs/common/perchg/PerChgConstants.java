package kd.sdk.hr.hpfs.common.perchg;

/**
 * 人员异动常量
 *
 */
public interface PerChgConstants {
}
