package cn.com.jdlssoft.baseserver.service.interfaces;

/**
 * Stand-in for the host framework's marker of objects that InterfaceFactory hands out.
 */
public interface IBaseInterface {
}
