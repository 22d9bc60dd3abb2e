package com.zaldevo.imooc.logic.utils;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发邮件(崩溃记录): 收件人是 Const.SENDMAIL, 为空时不发; SMTP 服务器和发件人取自系统属性
 * mail.smtp.host / mail.smtp.port / mail.from (JavaMail 的设置, 未设时是本机 25 端口)
 */
public class SendMailUtil {

	public static void sendEmailInner(String body, String title) throws MessagingException {
		if (Const.SENDMAIL.length == 0) {
			return;
		}
		MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
		message.setFrom();
		for (String to : Const.SENDMAIL) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
		}
		message.setSubject(title, "UTF-8");
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
