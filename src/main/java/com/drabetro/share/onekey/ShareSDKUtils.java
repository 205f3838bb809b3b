/*
 * Builds a OnekeyShare dialog from the given content, URL, image URL and title, filling gaps with
 * fallbacks. An empty title uses the share string. An empty image URL uses a local image: the
 * TEST_IMAGE file if it exists, otherwise a launcher-icon copy made by copyImage2Data.
 * copyImage2Data writes the icon into a timestamped PNG on external storage and returns its path,
 * or "" on failure.
 */
package com.drabetro.share.onekey;

import android.app.Activity;
import android.os.Environment;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.share.customize.EmptyShareCustomizeCallback;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 一键分享的工具
 */
public class ShareSDKUtils {
	/**
	 * Optional local image path; when it is null, empty or points to a missing file, the launcher
	 * icon is copied instead.
	 */
	public static String TEST_IMAGE;

	/**
	 * 一键分享的调用方法
	 * @param context			上下文
	 * @param silent			是否直接分享
	 * @param platform			选择直接分享的平台
	 */
	public static void showShare(Activity context, boolean silent,
                                 String platform, String content, String url, String imgUrl, String shareName) {
		final OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// 标题
		if(StringUtils.isEmpty(shareName)){
			oks.setTitle(context.getString(R.string.share));
		}else{
			oks.setTitle(shareName);
		}

		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// 网络图片的url
		oks.setImageUrl(imgUrl);
		// 用户没有设置图片时，设置本地显示的图片
		if (StringUtils.isEmpty(imgUrl)) {
			// 本地图片
			if (StringUtils.isEmpty(TEST_IMAGE)) {
				oks.setImagePath(copyImage2Data(R.drawable.ic_launcher, context));
			} else {
				// 判断图片存在不存在
				File file = new File(ShareSDKUtils.TEST_IMAGE);
				if (!file.exists()) {
					oks.setImagePath(copyImage2Data(R.drawable.ic_launcher, context));
				} else {
					oks.setImagePath(TEST_IMAGE);
				}
			}
		}
		// 链接地址
		oks.setUrl(url);
		// 评论
		oks.setComment(context.getString(R.string.share));
		// 网站名称
		oks.setSite(context.getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(url);
		// 位置名称
		oks.setVenueName("DRABETRO");
		// 位置信息的描述
		oks.setVenueDescription("drabetro client is nice");
		// 是否直接分享
		oks.setSilent(silent);
		// A null platform leaves the platform unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 设置自定义的外部回调
		oks.setShareContentCustomizeCallback(new EmptyShareCustomizeCallback());
		oks.show(context);
	}

	/**
	 * 把图片资源复制到sd卡并返回图片路径
	 * @param PicID				图片资源id
	 * @param activity
	 * @return 图片路径，失败时返回""
	 */
	public static String copyImage2Data(Integer PicID, Activity activity) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			String urlpath = sd.getPath() + GlobalConfig.LOCALFILEPATH+ "home/icon";
			File saveDir = new File(urlpath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}

			// The current milliseconds in the name give each call its own file.
			String LogoFilePath = saveDir + "/icon" + System.currentTimeMillis() + ".png";

			System.out.println(LogoFilePath);
			// 应用data目录
			File dir = new File(activity.getFilesDir().getAbsolutePath());
			// 如果data里文件夹不存在，创建文件夹
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file[] = dir.listFiles();
			// 遍历此文件夹下所有文件如果是png就删除
			for (File pngfile : file) {
				if (pngfile.getAbsolutePath().contains(".png")) {
					pngfile.delete();
				}
			}
			// 如果目标文件已存在则删除
			File existingLogo = new File(LogoFilePath);
			if (existingLogo.exists()) {
				existingLogo.delete();
			}

			// 输入流
			InputStream is = activity.getResources().openRawResource(PicID);
			// 文件输出流
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(LogoFilePath);

				// Copies in 8192-byte chunks and stops when read returns 0 or -1 at the end of the
				// stream.
				byte[] buffer = new byte[8192];
				System.out.println("3");
				int count = 0;
				// 循环读取
				while (true) {
					count = is.read(buffer);
					if (count <= 0)
						break;

					fos.write(buffer, 0, count);

					System.out.println("4");
				}
			} finally {
				// 读写出错时也关闭两个流
				if (fos != null) {
					fos.close();
				}
				is.close();
			}

			// 如果创建图片返回file path 、否则返回""
			File copiedLogo = new File(LogoFilePath);
			// The path is returned only if the file exists after the copy.
			if (copiedLogo.exists()) {
				return LogoFilePath;
			}

			return "";
		} catch (Exception e) {
			// 复制图片失败
			e.printStackTrace();

			return "";
		}
	}
}
