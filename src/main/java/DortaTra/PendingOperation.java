/*
 * Holds one deferred EventLoop call: a setter stores its arguments and a type code from 1 to 4,
 * and run dispatches the matching callback. run then wakes threads waiting on listener. A type of
 * 0 means idle, and fields left over from an earlier call stay until overwritten.
 */
package DortaTra;

class PendingOperation
{	PendingOperation(EventLoop loop, Object listener)
			{	eventLoop = loop;
				this.listener = listener;
			}

		void run()
			{	int oldType = type;
				// Clearing before the callback means a setter called from inside the callback is
				// not wiped out afterwards.
				type = 0;
				switch (oldType)
					{	case 1: eventLoop.onIntValue(intArg); break;
						case 2: eventLoop.onTextArgs(stringArg1, stringArg2, booleanArg, longArg1, stringArg3); break;
						case 3: eventLoop.onBlob(intArg, longArg2, blobArg); break;
						case 4: eventLoop.onIndex(intArg); break;
					}
				NetworkUtils.notifyAll(listener);
			}

		boolean isIdle()
			{	return (type == 0);
			}

		void setIntValue(int value)
			{	intArg = value;
				type = 1;
			}

		void setTextArgs(String first, String second, boolean flag, long number, String third)
			{	stringArg1 = first;
				stringArg2 = second;
				booleanArg = flag;
				longArg1 = number;
				stringArg3 = third;
				type = 2;
			}

		void setBlobArgs(int code, long position, byte[] data)
			{	intArg = code;
				longArg2 = position;
				blobArg = data;
				type = 3;
			}

		void setIndexOp(int index)
			{	intArg = index;
				type = 4;
			}

			// Configurable parameters.
		private EventLoop eventLoop = null;
		private Object listener = null;
		private int type         = 0;

			// Type-specific storage.
		private int intArg            = 0;
		private String stringArg1 = "";
		private String stringArg2 = "";
		private boolean booleanArg    = false;
		private long longArg1         = 0;
		private long longArg2         = 0;
		private byte[] blobArg        = ProtocolBase.EMPTY_BYTES;
		private String stringArg3 = "";
	}
