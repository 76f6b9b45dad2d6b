package com.renvozo.library.appcia.crash.utils;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * class:用于检测 hprof 文件的完整性，返回检测结果、结构统计信息和详细 buffer
 */
public class HprofGzipIntegrityChecker {
	private static final String TAG = "HprofChecker";
	
	/**
	 * A null path or one without the .hprof suffix fails at once with a reason. Otherwise the file
	 * is opened and the result of checkHprofIntegrity is returned.
	 */
	public static Result parseHprofFile(String filePath) {
		if ((filePath != null) && (filePath.endsWith(".hprof"))) {
			try {
				InputStream fileInputStream = new FileInputStream(filePath);
				
				Result result;
				try {
					StringBuilder sb = new StringBuilder();
					sb.append("开始解析hprof文件: ").append(filePath).append('\n');
					result = checkHprofIntegrity(fileInputStream, sb);
				} catch (Throwable t) {
					try {
						fileInputStream.close();
					} catch (Throwable closeError) {
						t.addSuppressed(closeError);
					}
					
					throw t;
				}
				
				fileInputStream.close();
				
				return result;
			} catch (IOException e) {
				AppCIALog.e1("HprofChecker", "I/O异常: " + e.getMessage(), e);
				StringBuilder sb = new StringBuilder();
				sb.append("I/O异常：").append(e.getMessage());
				return new Result(false, sb.toString());
			}
		} else {
			StringBuilder message = new StringBuilder();
			message.append("文件不是.hprof结尾: ").append(filePath);
			return new Result(false, message.toString());
		}
	}
	
	private static Result checkHprofIntegrity(InputStream ins, StringBuilder sb) {
		// Reads through a 128 KiB buffer; closing the wrapper at the end also closes the caller's
		// stream.
		try (DataInputStream dis = new DataInputStream(new BufferedInputStream(ins, 131072))) {
			// Reading stops at the first zero byte. If the file ends before one appears, the
			// EOFException reaches the catch below and the result is invalid.
			String magic = readNullTerminatedString(dis);
			if (!magic.startsWith("JAVA PROFILE")) {
				sb.append("文件头错误: Magic String不是JAVA PROFILE开头\n");
				AppCIALog.d1("HprofChecker", "文件头错误: Magic String不是JAVA PROFILE开头");
				return new Result(false, sb.toString());
			}
			
			// Identifier width in bytes; only 4 or 8 pass.
			int idSize = dis.readInt();
			if (idSize != 4 && idSize != 8) {
				sb.append("文件头错误: ID Size不是4或8\n");
				AppCIALog.d1("HprofChecker", "文件头错误: ID Size不是4或8");
				return new Result(false, sb.toString());
			}
			
			// Eight bytes read as one long; the value is logged but never checked.
			long timestamp = dis.readLong();
			sb.append("头部信息读取正常，ID长度=").append(idSize).append("，时间戳=").append(timestamp).append('\n');
			AppCIALog.d1("HprofChecker", "头部信息读取正常，ID长度=" + idSize + "，时间戳=" + timestamp);
			byte[] buffer = new byte[65536];
			boolean validFile = true;
			int blockIndex = 0;
			int errorBlocks = 0;
			long totalRead = 0L;
			
			blockLoop:
			while(true) {
				// Record header: tag (1 byte), time (4 bytes), body length (4 bytes)
				try {
					// The tag value is discarded; an EOF here is the normal end of the records.
					dis.readUnsignedByte();
				} catch (EOFException e) {
					AppCIALog.e1("HprofChecker", "解析结束，总块数: " + blockIndex);
					break;
				}
				
				long blockLength;
				try {
					// The time field is discarded; only the body length is used.
					dis.readInt();
					blockLength = readUnsignedInt(dis);
				} catch (EOFException e) {
					AppCIALog.e1("HprofChecker", "块结构不完整，提前到达文件尾，块序号: " + (blockIndex + 1));
					++errorBlocks;
					validFile = false;
					break;
				}
				
				if (blockLength < 0L) {
					AppCIALog.e1("HprofChecker", "检测到负长度，块序号: " + (blockIndex + 1));
					++errorBlocks;
					validFile = false;
					continue;
				}
				
				long left = blockLength;
				// Consumes the body in chunks of at most 65536 bytes. A 150000-byte body takes
				// reads of 65536, 65536 and 18928 when each read is full; shorter reads just add
				// passes.
				while (left > 0L) {
					int read;
					try {
						read = dis.read(buffer, 0, (int)Math.min(left, (long)65536));
					} catch (IOException e) {
						AppCIALog.e1("HprofChecker", "IO异常，块序号: " + (blockIndex + 1) + "，异常: " + e.getMessage());
						++errorBlocks;
						validFile = false;
						++blockIndex;
						totalRead += blockLength + (long)9;
						continue blockLoop;
					}
					// -1 means the file ended mid-body, so the loop stops with bytes still owed.
					if (read < 0) {
						break;
					}
					
					left -= (long)read;
				}
				
				// A short body marks the file invalid. The next pass then hits EOF on the tag
				// byte, and the loop ends.
				if (left > 0L) {
					AppCIALog.d1("HprofChecker", "块未完整跳过，剩余: " + left + " 字节，块序号: " + (blockIndex + 1));
					++errorBlocks;
					validFile = false;
				}
				++blockIndex;
				// 9 header bytes plus the body
				totalRead += blockLength + (long)9;
			}
			
			// totalRead counts declared sizes: bodies of 100 and 0 bytes give 109 + 9 = 118.
			sb.append("检测结束。总块数：").append(blockIndex).append("，异常块数：").append(errorBlocks).append("，总读取字节：").append(totalRead).append('\n');
			AppCIALog.d1("HprofChecker", "检测结束。总块数=" + blockIndex + "，异常块数=" + errorBlocks + "，总读取字节=" + totalRead);
			// validFile stays false once any record failed, even if later records read cleanly.
			return new Result(validFile, sb.toString());
		} catch (EOFException e) {
			sb.append("检测到文件提前结束：文件可能被截断或损坏。\n");
			AppCIALog.e1("HprofChecker", "检测到文件提前结束：文件可能被截断或损坏。");
			return new Result(false, sb.toString());
		} catch (IOException e) {
			sb.append("I/O异常：").append(e.getMessage()).append('\n');
			AppCIALog.e1("HprofChecker", "I/O异常：" + e.getMessage(), e);
			return new Result(false, sb.toString());
		} catch (Exception e) {
			sb.append("其他异常：").append(e.getMessage()).append('\n');
			AppCIALog.e1("HprofChecker", "其他异常：" + e.getMessage(), e);
			return new Result(false, sb.toString());
		}
	}
	
	private static String readNullTerminatedString(DataInputStream dis) throws IOException {
		StringBuilder sb = new StringBuilder();
		
		byte b;
		while((b = dis.readByte()) != 0) {
			// Each byte maps one to one onto a char, so only single-byte text reads as intended.
			sb.append((char)b);
		}
		
		return sb.toString();
	}
	
	private static long readUnsignedInt(DataInputStream dis) throws IOException {
		// The mask keeps the low 32 bits of the sign-extended int, so a raw -1 becomes 4294967295.
		return (long)dis.readInt() & 0xFFFFFFFFL;
	}
	
	/**
	 * Validity flag plus the accumulated log text that explains it.
	 */
	public static class Result {
		public final boolean isValid;
		public final String description;
		
		public Result(boolean isValid, String description) {
			this.isValid = isValid;
			this.description = description;
		}
	}
}
